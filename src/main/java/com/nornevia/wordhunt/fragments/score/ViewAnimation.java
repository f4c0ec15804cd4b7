/*
 * Pairs a view with an optional animation. done stays mutable so ShowViewTask can reset it on each
 * run and mark it when the animation ends.
 */
package com.nornevia.wordhunt.fragments.score;

import android.view.View;
import android.view.animation.Animation;

public class ViewAnimation {

    public final View view;
    public final Animation animation;
    public boolean done;

    public ViewAnimation(View view, Animation animation) {
        this.view = view;
        this.animation = animation;
        done = false;
    }

}
