/*
 * Checks under Robolectric that, after surfaceCreated and pause, a surfaceDestroyed call made from
 * another thread finishes instead of hanging.
 */
package com.nornevia.wordhunt.ui;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySurfaceViewTest {

    @Test
    public void aPausedViewLetsItsSurfaceGo() throws InterruptedException {
        MySurfaceView view = new MySurfaceView(RuntimeEnvironment.getApplication());
        view.surfaceCreated(view.getHolder());
        view.pause();
        Thread.sleep(100);
        // A daemon thread plus the 5000 ms join turn a hang into a failed assertion rather than a
        // test that never ends.
        Thread destroy = new Thread(() -> view.surfaceDestroyed(view.getHolder()));
        destroy.setDaemon(true);
        destroy.start();
        destroy.join(5000);
        assertFalse("surfaceDestroyed still waits for the paused draw thread", destroy.isAlive());
    }
}
