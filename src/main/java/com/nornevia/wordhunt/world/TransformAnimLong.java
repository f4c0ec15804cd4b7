/*
 * Animation with a decaying wobble in scale and a constant spin, and no translation.
 */
package com.nornevia.wordhunt.world;

public class TransformAnimLong extends TransformAnimation {

	public TransformAnimLong(final long duration) {
		super(duration);
	}
	
	@Override
	public float getScale() {
		// Scale is 1 + e^-f·sin(2πf)/8, where f is the elapsed fraction. At f = 0.25 this gives
		// about 1 + 0.779/8 ≈ 1.097, and it is back to 1 at f = 0.5 and f = 1.
		final double elapsed = System.currentTimeMillis() - startTime;
		final double fraction = elapsed / duration;
		final double ex = Math.pow(Math.E, -fraction);
		final double sin = Math.sin(2*Math.PI*fraction);
		
		return (float) (ex * sin) / 8f + 1f;
	}
	
	@Override
	public float getRotation() {
		// Rotation follows the wall clock, not the start time: one full turn per second, so 250 ms
		// past a second gives 90 degrees.
		final long millis = System.currentTimeMillis() % 1000L;
		return millis / 1000f * 360f;
	}

	@Override
	public float xoffset() {
		return 0f;
	}

	@Override
	public float yoffset() {
		return 0f;
	}

}
