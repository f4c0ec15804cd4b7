/*
 * Saves GameSettings to a private SharedPreferences file, with each field under its own key.
 * loadSettings fills any missing key with a default (English, sound on, timed mode), so a fresh
 * install still gets a complete object.
 */
package com.nornevia.wordhunt.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsHelper
{
	private static final String GAME_PREFERENCES = "wordHuntPreferences";
	private static final String LANGUAGE_CODE_KEY = "languageCode";
	/**
	 * The sound flag is stored under this key. Renaming any of these keys hides previously stored
	 * values, and loads then fall back to the defaults.
	 */
	private static final String SOUND_CODE_KEY = "soundCode";
	private static final String MODE_KEY = "mode";
	private static final String LANGUAGE_CODE_DEFAULT = "en";
	
	private final Context context;
	
	public SettingsHelper(Context context)
	{
		this.context = context;
	}
	
	
	public GameSettings loadSettings()
	{
		// Uses the same file name and mode as storeSettings, so values written there are read back
		// here.
		SharedPreferences settings = context.getSharedPreferences(GAME_PREFERENCES, Context.MODE_PRIVATE);
		String languageCode = settings.getString(LANGUAGE_CODE_KEY, LANGUAGE_CODE_DEFAULT);
		boolean soundEnabled = settings.getBoolean(SOUND_CODE_KEY, true);
		int mode = settings.getInt(MODE_KEY, GameSettings.MODE_TIMED);
		
		return new GameSettings(languageCode, soundEnabled, mode);
	}

	public void storeSettings(GameSettings gameSettings)
	{
		SharedPreferences settings = context.getSharedPreferences(GAME_PREFERENCES, Context.MODE_PRIVATE);
		// commit writes synchronously and returns a success flag, which this method does not read.
		SharedPreferences.Editor editor = settings.edit();

		editor.putString(LANGUAGE_CODE_KEY, gameSettings.getLanguageCode());
		editor.putBoolean(SOUND_CODE_KEY, gameSettings.isSoundEnabled());
		editor.putInt(MODE_KEY, gameSettings.getMode());
		// Commit the edits!
		editor.commit();
	}
}
