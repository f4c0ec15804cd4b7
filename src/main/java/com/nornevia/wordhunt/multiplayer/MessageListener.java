/*
 * Callback receiving each message taken from a queue, as QueuePoller does.
 */
package com.nornevia.wordhunt.multiplayer;

public interface MessageListener {
    void onMessage(Message message);
}
