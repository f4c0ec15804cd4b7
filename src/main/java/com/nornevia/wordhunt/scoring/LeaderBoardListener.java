/*
 * Gets the language code, the score and the LeaderboardVariant time-span constant the score beat.
 */
package com.nornevia.wordhunt.scoring;

public interface LeaderBoardListener
{
	public void newHighScore(String languageCode, int score, int timeSpan);
}
