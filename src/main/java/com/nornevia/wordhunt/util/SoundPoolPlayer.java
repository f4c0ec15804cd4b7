/*
 * Loads a fixed set of raw sound resources into one SoundPool and plays them by resource id, only
 * while the game settings have sound enabled. mSounds maps each resource id to the pool id that
 * load returns. load returns at once while decoding goes on in the background, so a sound
 * requested soon after construction may not play yet. release has to come last.
 */
package com.nornevia.wordhunt.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.nornevia.wordhunt.R;
import com.nornevia.wordhunt.settings.GameSettings;

import java.util.HashMap;

public class SoundPoolPlayer {
	@SuppressLint("UseSparseArrays")
	public SoundPoolPlayer(Context pContext, GameSettings gameSettings) {
		this.gameSettings = gameSettings;
		
		// setup Soundpool
		mSounds = new HashMap<Integer, Integer>();
		// At most 4 sounds play at the same time, on the music stream.
		mShortPlayer = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSounds.put(R.raw.letter_selected, mShortPlayer.load(pContext, R.raw.letter_selected, 1));
		mSounds.put(R.raw.found_word, mShortPlayer.load(pContext, R.raw.found_word, 1));
		mSounds.put(R.raw.wrong_word, mShortPlayer.load(pContext, R.raw.wrong_word, 1));
		mSounds.put(R.raw.clock_4s, mShortPlayer.load(pContext, R.raw.clock_4s, 1));
		mSounds.put(R.raw.winner, mShortPlayer.load(pContext, R.raw.winner, 1));
		mSounds.put(R.raw.loser, mShortPlayer.load(pContext, R.raw.loser, 1));
		mSounds.put(R.raw.highscore, mShortPlayer.load(pContext, R.raw.highscore, 1));
		mSounds.put(R.raw.button, mShortPlayer.load(pContext, R.raw.button, 1));
		mSounds.put(R.raw.letter_animation_end, mShortPlayer.load(pContext, R.raw.letter_animation_end, 1));
		mSounds.put(R.raw.hint, mShortPlayer.load(pContext, R.raw.hint, 1));
		mSounds.put(R.raw.powerup_earned, mShortPlayer.load(pContext, R.raw.powerup_earned, 1));
		mSounds.put(R.raw.powerup_used, mShortPlayer.load(pContext, R.raw.powerup_used, 1));
	}
	
	private SoundPool mShortPlayer= null;
	private HashMap<Integer, Integer> mSounds;
	private GameSettings gameSettings;

	public void playShortResource(int piResource) {
		if (gameSettings.isSoundEnabled()) {
			// A resource id that was never loaded gives null here, and unboxing it throws
			// NullPointerException.
			int iSoundId = mSounds.get(piResource);
			// Priority 1, no loop, normal rate.
			mShortPlayer.play(iSoundId, 0.99f, 0.99f, 1, 0, 1.0f);
		}
	}
	
	public void playShortResource(int piResource, float volume) {
		if (gameSettings.isSoundEnabled()) {
			int iSoundId = mSounds.get(piResource);
			// SoundPool expects volume from 0.0 to 1.0, applied to both channels.
			mShortPlayer.play(iSoundId, volume, volume, 1, 0, 1.0f);
		}
	}
	
	// Cleanup
	public void release() {
		mShortPlayer.release();
		// After this, any play call with sound enabled fails on the null pool.
		mShortPlayer = null;
	}
}
