/*
 * Tracks each language's best timed-leaderboard scores on Google Play Games and reports when a new
 * score beats one of them. The constructor reads four leaderboard ids from string resources and
 * leaves every cached best empty. setGameHelper must supply a signed-in client before updateScore
 * does anything. The first submission for a language goes through HighscoreCallback, which copies
 * the server's best scores into the cache and notifies the LeaderBoardListener. Later submissions
 * are compared against the cache and are sent only when they beat a span.
 */
package com.nornevia.wordhunt.scoring;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.example.games.basegameutils.GameHelper;
import com.nornevia.wordhunt.R;

public class LeaderBoardHelper
{
	/**
	 * Stays null until setGameHelper is called. While it is null or not signed in, updateScore
	 * returns without sending anything, and scores from that period are not kept for later.
	 */
	private GameHelper gameHelper = null;
	/**
	 * Cached state for one language. getLeaderBoardData picks one of these four by language code.
	 */
	private LeaderBoardData en;
	private LeaderBoardData nl;
	private LeaderBoardData fr;
	private LeaderBoardData es;
	
	/**
	 * Board ids are read once, here. All three spans start as null, so the first updateScore call
	 * for each language goes to the server.
	 */
	public LeaderBoardHelper(Activity context)
	{
		en = new LeaderBoardData("en", context.getResources().getString(R.string.leaderboard_english_timed), 
				null, null, null);
		nl = new LeaderBoardData("nl", context.getResources().getString(R.string.leaderboard_dutch_timed), 
				null, null, null);
		fr = new LeaderBoardData("fr", context.getResources().getString(R.string.leaderboard_french_timed), 
				null, null, null);
		es = new LeaderBoardData("es", context.getResources().getString(R.string.leaderboard_spanish_timed),
				null, null, null);
	}
	
	/**
	 * Only the widest span the score beats is reported. Example: cached all-time 500, weekly 300,
	 * daily 200, score 350. 350 is not above 500 but is above 300, so weekly and daily both become
	 * 350, the score is sent, and the listener gets TIME_SPAN_WEEKLY.
	 */
	public void updateScore(String languageCode, int score, final LeaderBoardListener callback)
	{
		if (gameHelper != null && gameHelper.getApiClient() != null && gameHelper.isSignedIn())
		{
			final LeaderBoardData lbd = getLeaderBoardData(languageCode);
			// Languages other than en, nl, fr and es have no board, so their scores are dropped.
			if (lbd != null)
			{
				// Null means that span is not cached yet; the score is sent anyway and the reply
				// fills the spans it reports in the callback.
				if (lbd.highScoreAllTime == null || lbd.highScoreWeekly == null || lbd.highScoreDaily == null)
				{
					//water het helemaal niet geladen, en de score submissiondata ook niet binnen gekomen is
					//dan initialiseren we de highscore vanop de server
					Log.i("wordhunt", "getting highscore from server");
					// On this branch the listener is called from HighscoreCallback once the server
					// answers, not from this method.
					PendingResult<Leaderboards.SubmitScoreResult> pr = Games.Leaderboards.submitScoreImmediate(gameHelper.getApiClient(),
							lbd.leaderBoardId, score);
					
					pr.setResultCallback(new HighscoreCallback(lbd, callback, languageCode, score));
				}
				else if (score > lbd.highScoreAllTime)
				{
					Log.i("wordhunt", "alltime highscore: score: " + score + ", localhighscore: " + lbd.highScoreAllTime);
					// A score above the all-time best is also stored as the weekly and daily best,
					// so later comparisons for the shorter spans start from it.
					lbd.highScoreAllTime = lbd.highScoreWeekly = lbd.highScoreDaily = (long) score;
					// The result of this submission is not read, because the cache was already
					// raised locally.
					Games.Leaderboards.submitScoreImmediate(gameHelper.getApiClient(), lbd.leaderBoardId, score);
					callback.newHighScore(languageCode, score, LeaderboardVariant.TIME_SPAN_ALL_TIME);
				}
				else if (score > lbd.highScoreWeekly)
				{
					Log.i("wordhunt", "weekly highscore: score: " + score + ", localhighscore: " + lbd.highScoreWeekly);
					lbd.highScoreWeekly = lbd.highScoreDaily = (long) score;
					Games.Leaderboards.submitScoreImmediate(gameHelper.getApiClient(), lbd.leaderBoardId, score);
					callback.newHighScore(languageCode, score, LeaderboardVariant.TIME_SPAN_WEEKLY);
				}
				else if (score > lbd.highScoreDaily)
				{
					Log.i("wordhunt", "daily highscore: score: " + score + ", localhighscore: " + lbd.highScoreDaily);
					lbd.highScoreDaily = (long) score;
					Games.Leaderboards.submitScoreImmediate(gameHelper.getApiClient(), lbd.leaderBoardId, score);
					callback.newHighScore(languageCode, score, LeaderboardVariant.TIME_SPAN_DAILY);
				}
				else
				{
					Log.i("wordhunt", "no highscore");
				}
			}
		}
	}
	
	/**
	 * Matching is exact and case-sensitive, and any other code returns null. A null languageCode
	 * throws NullPointerException on the first equals call.
	 */
	private LeaderBoardData getLeaderBoardData(String languageCode)
	{
		if (languageCode.equals("en"))
			return en;
		if (languageCode.equals("nl"))
			return nl;
		if (languageCode.equals("fr"))
			return fr;
		if (languageCode.equals("es"))
			return es;
		return null;
	}
	
	public void setGameHelper(GameHelper gameHelper)
	{
		this.gameHelper = gameHelper;
	}
	
	/**
	 * Carries the language's cache entry, listener, language code and submitted score so that the
	 * asynchronous reply updates the right entry.
	 */
	private class HighscoreCallback implements ResultCallback<Leaderboards.SubmitScoreResult>
	{
		private final LeaderBoardData leaderBoardData;
		private final LeaderBoardListener callback;
		private final String languageCode;
		private final int score;
		
		public HighscoreCallback(LeaderBoardData leaderBoardData, LeaderBoardListener callback, String languageCode, int score)
		{
			super();
			this.leaderBoardData = leaderBoardData;
			this.callback = callback;
			this.languageCode = languageCode;
			this.score = score;
		}

		/**
		 * Each span the server reports overwrites its cached best. A span left out of the reply
		 * stays null, so the next updateScore for this language asks the server again. Among the
		 * spans marked newBest, only the widest one is reported.
		 */
		@Override
		public void onResult(Leaderboards.SubmitScoreResult result)
		{
			ScoreSubmissionData ssd = result.getScoreData();
			ScoreSubmissionData.Result alltime = ssd.getScoreResult(LeaderboardVariant.TIME_SPAN_ALL_TIME);
			ScoreSubmissionData.Result weekly = ssd.getScoreResult(LeaderboardVariant.TIME_SPAN_WEEKLY);
			ScoreSubmissionData.Result daily = ssd.getScoreResult(LeaderboardVariant.TIME_SPAN_DAILY);
			
			if (alltime != null)
				leaderBoardData.highScoreAllTime = alltime.rawScore;
			if (weekly != null)
				leaderBoardData.highScoreWeekly = weekly.rawScore;
			if (daily != null)
				leaderBoardData.highScoreDaily = daily.rawScore;
			
			if (alltime != null && alltime.newBest)
			{
				notifyHighscore(alltime, LeaderboardVariant.TIME_SPAN_ALL_TIME);
			}
			else if (weekly != null && weekly.newBest)
			{
				notifyHighscore(weekly, LeaderboardVariant.TIME_SPAN_WEEKLY);
			}
			else if (daily != null && daily.newBest)
			{
				notifyHighscore(daily, LeaderboardVariant.TIME_SPAN_DAILY);
			}
			else
			{
				Log.i("wordhunt", "no highscore");
			}
		}
		
		/**
		 * The listener receives the submitted score; the server's rawScore is only logged.
		 */
		public void notifyHighscore(ScoreSubmissionData.Result data, int timespan)
		{
			Log.i("wordhunt", "highscore from server: " + data.rawScore);
			callback.newHighScore(languageCode, score, timespan);
		}
	}
	
	/**
	 * The best scores are Longs so that null can mean "not yet known from the server".
	 */
	private static class LeaderBoardData
	{
		private final String languageCode;
		private final String leaderBoardId;
		private Long highScoreAllTime;
		private Long highScoreWeekly;
		private Long highScoreDaily;

		public LeaderBoardData(String languageCode, String leaderBoardId, Long highScoreAllTime, Long highScoreWeekly,
				Long highScoreDaily) {
			super();
			this.languageCode = languageCode;
			this.leaderBoardId = leaderBoardId;
			this.highScoreAllTime = highScoreAllTime;
			this.highScoreWeekly = highScoreWeekly;
			this.highScoreDaily = highScoreDaily;
		}
	}
}
