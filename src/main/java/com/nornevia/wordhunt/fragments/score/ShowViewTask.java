/*
 * Shows a set of views on the UI thread after a QTask has slept for getDelay(), and starts any
 * animations those views carry. Completion is tracked through the done flag of each ViewAnimation.
 * run resets those flags before starting anything, and onAnimationEnd marks the animation that
 * finished and notifies the listener once none are still pending.
 */
package com.nornevia.wordhunt.fragments.score;

import android.view.View;
import android.view.animation.Animation;

import com.nornevia.wordhunt.util.SoundPoolPlayer;

/**
 * Class that holds a runnable that can be used in a {@code QTask} in order to animate view.
 * Together with triggering the animation, the class can play a sound.
 * The runnable will call the listener once, after all of its animations have ended.
 *
 */

public class ShowViewTask implements DelayRunnable, Animation.AnimationListener {

    private long delay;

    private final int soundId;

    private final ViewAnimation[] vas;

    private ShowViewTaskListener listener;

    private SoundPoolPlayer sounds;


    public ShowViewTask(ShowViewTaskListener listener, View view , Animation animation, int soundId, SoundPoolPlayer sounds) {
        this(listener, new ViewAnimation[]{new ViewAnimation(view, animation)}, soundId, sounds);
    }

    public ShowViewTask(ShowViewTaskListener listener, View view , Animation animation, int soundId, SoundPoolPlayer sounds, long delay) {
        this(listener, view, animation, soundId, sounds);
        this.delay = delay;
    }

    public ShowViewTask(ShowViewTaskListener listener, ViewAnimation[] vas, int soundId, SoundPoolPlayer sounds) {
        this.listener = listener;
        this.vas = vas;
        this.soundId = soundId;
        // Without an explicit delay, the task waits 500 ms when it is queued through QTask. The
        // view-based constructor that takes a delay chains here and then overrides this value.
        delay = 500;
        this.sounds = sounds;
    }

    public ShowViewTask(ShowViewTaskListener listener, ViewAnimation[] vas, int soundId, SoundPoolPlayer sounds, long delay) {
        this.listener = listener;
        this.vas = vas;
        this.soundId = soundId;
        this.delay = delay;
        this.sounds = sounds;
    }

    @Override
    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    @Override
    public void run() {
        // A soundId of -1 makes the task silent, and sounds is only touched when soundId is not
        // -1.
        if (soundId != -1)
            sounds.playShortResource(soundId);
        boolean hasAnimations = false;
        for (ViewAnimation va : vas) {
            va.view.setVisibility(View.VISIBLE);
            va.done = false;
            if (va.animation != null) {
                hasAnimations = true;
                va.animation.setAnimationListener(this);
                va.view.startAnimation(va.animation);
            }
        }
        // When no view carries an animation, no end callback will ever arrive, so the listener is
        // notified at once instead.
        if (!hasAnimations) {
            listener.onShowViewTaskEnd();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        boolean done = true;
        for (ViewAnimation va : vas) {
            // Matching by reference finds the ViewAnimation whose animation just ended. For
            // example, with two animations the first end leaves the other pending, and only the
            // second end notifies the listener.
            if (va.animation == animation) {
                va.done = true;
            }
            if (!va.done) {
                done = false;
            }
        }
        if (done) {
            listener.onShowViewTaskEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
