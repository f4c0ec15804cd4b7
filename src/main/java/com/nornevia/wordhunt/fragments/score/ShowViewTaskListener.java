/*
 * Callback that a ShowViewTask invokes once its views are shown and its animations have finished.
 */
package com.nornevia.wordhunt.fragments.score;

public interface ShowViewTaskListener {

    public void onShowViewTaskEnd();
}
