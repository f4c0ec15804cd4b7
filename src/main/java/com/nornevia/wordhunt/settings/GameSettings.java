/*
 * Serializable holder for the chosen language, the sound flag and the game mode. SettingsHelper
 * reads and writes it field by field through shared preferences.
 */
package com.nornevia.wordhunt.settings;

import java.io.Serializable;

public class GameSettings implements Serializable
{
	/**
	 * The id is fixed, so instances serialized earlier still read back after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The mode constants. setMode and the constructor accept any int without checking it.
	 */
	public static final int MODE_TIMED = 0;
	public static final int MODE_INFINITE = 1;
	
	private String languageCode;
	private boolean soundEnabled;
	private int mode;

	public GameSettings(String languageCode, boolean soundEnabled, int mode)
	{
		super();
		this.languageCode = languageCode;
		this.soundEnabled = soundEnabled;
		this.mode = mode;
	}

	public String getLanguageCode()
	{
		return languageCode;
	}

	public void setLanguageCode(String languageCode)
	{
		this.languageCode = languageCode;
	}

	public boolean isSoundEnabled()
	{
		return soundEnabled;
	}

	public void setSoundEnabled(boolean soundEnabled)
	{
		this.soundEnabled = soundEnabled;
	}

	public int getMode()
	{
		return mode;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}
}
