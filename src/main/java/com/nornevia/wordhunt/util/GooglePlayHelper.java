/*
 * Builds a GameHelper for the activity, requesting only the games client.
 */
package com.nornevia.wordhunt.util;

import android.app.Activity;

import com.google.example.games.basegameutils.GameHelper;

public class GooglePlayHelper {
	public static GameHelper createGameHelper(Activity activity) {
	    return new GameHelper(activity, GameHelper.CLIENT_GAMES);
	}
}
