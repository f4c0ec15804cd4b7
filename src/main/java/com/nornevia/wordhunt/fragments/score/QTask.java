/*
 * Sleeps for a DelayRunnable's delay on a background thread, then posts the runnable to the
 * activity's UI thread. The String arguments to execute are ignored, and an interruption just ends
 * the wait early.
 */
package com.nornevia.wordhunt.fragments.score;

import android.app.Activity;
import android.os.AsyncTask;

public class QTask extends AsyncTask<String, Void, Void> {

    private final DelayRunnable runnable;

    private final Activity activity;

    public QTask(DelayRunnable runnable, Activity activity) {
        this.runnable = runnable;
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            Thread.sleep(runnable.getDelay());
        } catch (InterruptedException e) {
        }
        activity.runOnUiThread(runnable);
        return null;
    }
}
