/*
 * Wraps another click listener so that a click on an enabled view first plays the button sound and
 * runs a scale animation on that view. Only when that animation ends is the click forwarded to the
 * wrapped listener, with the same view.
 */
package com.nornevia.wordhunt.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.nornevia.wordhunt.R;
import com.nornevia.wordhunt.util.AnimationUtil;
import com.nornevia.wordhunt.util.SoundPoolPlayer;

/**
 * On click listener that plays a button sound and performs an
 * animation before calling the original onClick.
 */
public class AnimationClickListener implements OnClickListener {
    private OnClickListener callBack;
    private SoundPoolPlayer sounds;

    public AnimationClickListener(OnClickListener callBack, SoundPoolPlayer sounds) {
        this.callBack = callBack;
        this.sounds = sounds;
    }

    @Override
    public void onClick(View v) {
        // A click on a disabled view is dropped entirely, with no sound, no animation and no
        // callback.
        if (v.isEnabled()) {
            sounds.playShortResource(R.raw.button);
            Animation anim = AnimationUtil.getScaleAnimation();
            anim.setAnimationListener(new MyAnimListener(v));
            
            v.startAnimation(anim);
        }
    }

    /**
     * Inner class, so it can reach the enclosing callBack. It keeps the clicked view so the
     * deferred callback receives the same source.
     */
    private class MyAnimListener implements AnimationListener {
        private final View source;

        public MyAnimListener(View source) {
            this.source = source;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The wrapped listener runs here rather than in onClick, so its action waits until the
            // animation has finished.
            callBack.onClick(source);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
