/*
 * Drains a shared message queue on the thread that runs it, passing each message to a listener
 * until stop is called.
 */
package com.nornevia.wordhunt.multiplayer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class QueuePoller implements Runnable {

    private volatile boolean stop;
    private final ArrayBlockingQueue<Message> queue;
    private final MessageListener listener;

    public QueuePoller(ArrayBlockingQueue<Message> queue, MessageListener listener) {
        this.queue = queue;
        this.listener = listener;
    }

    public void stop() {
        stop = true;
    }

    @Override
    public void run() {
        // Cleared on entry, so stop takes effect only after run has started.
        stop = false;
        while(!stop) {
            try {
                // The 250 ms timeout lets the loop recheck the flag while idle; interrupts are
                // ignored and the loop continues.
                Message message = queue.poll(250, TimeUnit.MILLISECONDS);
                if(message != null) {
                    listener.onMessage(message);
                }
            } catch (InterruptedException e) {
            }
        }
    }
}
