/*
 * Constant string keys collected in one place, so each key is spelled only once.
 */
package com.nornevia.wordhunt.fragments;

public interface BundleKeys {
	String ANIMATE = "animate";
	String CHALLENGE_STATE = "challengeState";
	String POST_HIGHSCORE = "postHighscore";
	String GAME_DATA = "gameData";
	String SOLUTION = "solution";
	String POWERUP = "powerup";

}
