/*
 * A Runnable that plays one preloaded sound at the volume in its SoundParams through the given
 * SoundPoolPlayer, so playback can be handed to anything that runs Runnables.
 */
package com.nornevia.wordhunt.util;

public class PlaySoundTask implements Runnable {
	public final SoundPoolPlayer spp;
	public final SoundParams soundParams;
	
	public PlaySoundTask(SoundPoolPlayer spp, SoundParams soundParams) {
		this.spp = spp;
		this.soundParams = soundParams;
	}

	@Override
	public void run() {
		spp.playShortResource(soundParams.soundId, soundParams.volume);
	}
}
