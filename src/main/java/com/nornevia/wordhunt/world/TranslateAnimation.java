/*
 * Slides an object linearly from the offset (fromX, fromY) back to its own position over the
 * duration, with no scale or rotation.
 */
package com.nornevia.wordhunt.world;

public class TranslateAnimation extends TransformAnimation {

	private float fromX;
	private float fromY;
	
	public TranslateAnimation(final long duration, final float fromX, final float fromY) {
		super(duration);
		this.fromX = fromX;
		this.fromY = fromY;
	}

	@Override
	public float getScale() {
		return 1f;
	}
	
	@Override
	public float getRotation() {
		return 0f;
	}

	@Override
	public float xoffset() {
		final float duration = getDuration();
		final float elapsed = System.currentTimeMillis() - getStartTime();
		// Remaining time is clamped at zero, so the offset is zero after the end. For example,
		// duration 250, elapsed 100 and fromX -600 give a fraction of 0.6 and an offset of -360.
		final float diff = Math.max(duration-elapsed, 0f);
		final float fraction = diff / duration;
		return fromX * fraction;
	}

	@Override
	public float yoffset() {
		final float duration = getDuration();
		final float elapsed = System.currentTimeMillis() - getStartTime();
		final float diff = Math.max(duration-elapsed, 0f);
		// Same computation as xoffset, applied to fromY.
		final float fraction = diff / duration;
		return fromY * fraction;
	}

}
