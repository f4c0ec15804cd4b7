/*
 * Base for time-driven animations: it records a start time and duration in milliseconds, and
 * subclasses derive scale, rotation and offsets from the current clock. Callers poll isRunning
 * while drawing and call check so the listener hears of the end once for each start time.
 */
package com.nornevia.wordhunt.world;

/**
 * Allows transformation of objects when drawing them.
 */
public abstract class TransformAnimation {

	protected long startTime;
	protected long duration;
	protected boolean notified;
	protected AnimationListener listener;
	
	public TransformAnimation(final long duration) {
		this.startTime = System.currentTimeMillis();
		this.duration = duration;
		this.notified = false;
	}
	
	public void setAnimationListener(final AnimationListener listener) {
		this.listener = listener;
	}
	
	public abstract float getScale();
	public abstract float getRotation();
	public abstract float xoffset();
	public abstract float yoffset();
	
	public boolean isRunning() {
		// This is also true while the start time is still in the future, because elapsed is then
		// negative.
		return (System.currentTimeMillis() - startTime) < duration;
	}
	
	public boolean started() {
		return System.currentTimeMillis() > startTime;
	}

	public boolean stopped() {
		return System.currentTimeMillis() > (startTime+duration);
	}
	
	public long getStartTime() {
		return startTime;
	}
	
	public void setStartTime(final long startTime) {
		this.startTime = startTime;
		this.notified = false;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(final long duration) {
		this.duration = duration;
	}

	/* 
	 * Check if listener needs to be notified.
	 */
	public void check() {
		// Fires only once both the start and start+duration have passed. The notified flag stops
		// repeated checks from calling onEnd again until setStartTime resets it.
		if(listener != null && !notified && started() && stopped()) {
			notified = true;
			listener.onEnd();
		}
	}

}
