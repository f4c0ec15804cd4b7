/*
 * Static factories that each return a new, unstarted animation for the caller to attach to a view
 * and start. The first three are view ScaleAnimations pivoting on the view's center. The rest are
 * property animators grouped in AnimatorSets, plus one TranslateAnimation.
 */
package com.nornevia.wordhunt.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
	public static ScaleAnimation getScaleAnimation() {
		// Shrinks to 85% in 150 ms. One REVERSE repeat brings it back, so the press effect lasts
		// 300 ms in total.
		ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.85f, 1.0f, 0.85f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setDuration(150);
		scaleAnim.setRepeatMode(Animation.REVERSE);
		scaleAnim.setRepeatCount(1);
		return scaleAnim;
	}

	/**
	 * Grows by 10% and back, 1 s each way, with no end; the caller has to cancel it.
	 */
	public static ScaleAnimation getScaleAnimationInvite() {
		ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setDuration(1000);
		scaleAnim.setRepeatMode(Animation.REVERSE);
		scaleAnim.setRepeatCount(Animation.INFINITE);
		return scaleAnim;
	}

	/**
	 * Doubles in size and returns, 400 ms in total, easing in and out.
	 */
	public static ScaleAnimation getScaleAnimationHighscore() {
		ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setDuration(200);
		scaleAnim.setRepeatMode(Animation.REVERSE);
		scaleAnim.setRepeatCount(1);
		scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		return scaleAnim;
	}

	public static AnimatorSet getRadialAnimation(View radial) {
		// One full turn every 15 s at constant speed; RESTART causes no visible jump, since 360
		// degrees looks the same as 0.
		ObjectAnimator oa = ObjectAnimator.ofFloat(radial, "rotation", 0.0f, 360.0f);
		oa.setDuration(15000);
		oa.setRepeatCount(ObjectAnimator.INFINITE);
		oa.setRepeatMode(ObjectAnimator.RESTART);
		oa.setInterpolator(new LinearInterpolator());

		// Alpha swings between 0.20 and 0.65, 4 s each way, so the whole set runs until it is
		// cancelled.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(radial, "alpha", 0.20f, 0.65f);
		alpha.setDuration(4000);
		alpha.setRepeatCount(ObjectAnimator.INFINITE);
		alpha.setRepeatMode(ObjectAnimator.REVERSE);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(oa, alpha);
		return set;
	}

	public static AnimatorSet getStarAnimation(DPIUtils dpi, View v, int screenWidth, int screenHeight) {
		// Random duration between 350 and 600 ms.
		long tDuration = 350L + (long) (250 * Math.random());

		// X grows 0.5 to 1.5 while Y grows 0.5 to 2, so the view stretches taller as it fades out.
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 0.5f, 1.5f);
		scaleX.setDuration(tDuration);

		ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 0.5f, 2f);
		scaleY.setDuration(tDuration);

		ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.0f);
		alpha.setDuration(tDuration);

		AnimatorSet als = new AnimatorSet();
		// Random delay between 250 and 750 ms, so that several stars started together do not move
		// in step.
		als.setStartDelay(250L + (long) (500 * Math.random()));
		// The set's interpolator replaces the interpolator of each child animator.
		als.setInterpolator(new LinearInterpolator());
		als.playTogether(scaleX, scaleY, alpha);
		return als;
	}

	public static AnimatorSet getTranslateFadeAnimation(View v) {
		AccelerateInterpolator interpolator = new AccelerateInterpolator();
		int duration = 1000;

		// Slides 60 px right (pixels, not dp) while fading out. Both animators share one
		// accelerating interpolator, so the motion and the fade speed up together.
		ObjectAnimator oaT = ObjectAnimator.ofFloat(v, "translationX", 0.0f, 60.0f);
		oaT.setDuration(duration);
		oaT.setInterpolator(interpolator);

		ObjectAnimator oaA = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.0f);
		oaA.setDuration(duration);
		oaA.setInterpolator(interpolator);

		AnimatorSet als = new AnimatorSet();
		als.playTogether(oaT, oaA);
		return als;
	}
	
	public static TranslateAnimation getTranslateAnimation(float fromXDelta, float fromYDelta) {
		// Starts at the given offset and ends at the view's laid-out position, taking 1.5 s.
		TranslateAnimation result = new TranslateAnimation(fromXDelta, 0.0f, fromYDelta,0.0f);
		result.setDuration(1500);
		result.setInterpolator(new AccelerateInterpolator());
		return result;
	}
}
