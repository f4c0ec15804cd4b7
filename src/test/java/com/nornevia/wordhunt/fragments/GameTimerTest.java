/*
 * Runs a real GameTimer and watches it through a listener that counts ticks and expiries and opens
 * a latch on the first of each, so the tests wait on events rather than on fixed delays. Both
 * tests stop the timer through stopAndJoin and then check that the counts stay put.
 */
package com.nornevia.wordhunt.fragments;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class GameTimerTest {

    /**
     * Atomic so that counts written from the listener callbacks are seen by the test thread.
     */
    private final AtomicInteger ticks = new AtomicInteger();
    private final AtomicInteger expired = new AtomicInteger();
    private final CountDownLatch firstTick = new CountDownLatch(1);
    private final CountDownLatch expiry = new CountDownLatch(1);

    private final GameTimer timer = new GameTimer(new GameTimer.TimerListener() {
        public void setTime(long remaining) {
            ticks.incrementAndGet();
            firstTick.countDown();
        }

        public void timerExpired() {
            expired.incrementAndGet();
            expiry.countDown();
        }
    });

    private void stopAndJoin() throws InterruptedException {
        timer.stop();
        // Polls for up to about one second (100 × 10 ms) for the timer to report that it has
        // stopped.
        for (int i = 0; i < 100 && timer.isRunning(); i++) Thread.sleep(10);
        assertFalse(timer.isRunning());
    }

    @Test
    public void noTickAfterStop() throws InterruptedException {
        timer.start();
        assertTrue(firstTick.await(5, TimeUnit.SECONDS));
        stopAndJoin();
        int stoppedAt = ticks.get();
        Thread.sleep(250);
        assertEquals("no ticks after stop", stoppedAt, ticks.get());
        assertEquals(0, expired.get());
    }

    @Test
    public void expiresOnceAtZero() throws InterruptedException {
        timer.addTime(-59_750); // 250 ms left
        timer.start();
        assertTrue(expiry.await(5, TimeUnit.SECONDS));
        Thread.sleep(200);
        stopAndJoin();
        assertEquals(1, expired.get());
    }
}
