/*
 * An unchangeable pair of a sound resource id and its playback volume, read by PlaySoundTask.
 */
package com.nornevia.wordhunt.util;

public class SoundParams {
	public final int soundId;
	public final float volume;

	public SoundParams(int soundId, float volume) {
		this.soundId = soundId;
		this.volume = volume;
	}
}
