/*
 * A Runnable that also reports how many milliseconds to wait before it runs.
 */
package com.nornevia.wordhunt.fragments.score;

public interface DelayRunnable extends Runnable {

    long getDelay();

}
