/*
 * Records one finished game off the main thread: it loads the stats, appends the game built from
 * the GameData and saves the stats again. Only params[0] is used, so execute must receive at least
 * one GameData.
 */
package com.nornevia.wordhunt.stats;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.nornevia.wordhunt.multiplayer.GameData;

import java.io.IOException;

public class UpdateStatsTask extends AsyncTask<GameData, Void, Void>
{
	private final Context context;

	public UpdateStatsTask(Context context)
	{
		super();
		this.context = context;
	}

	@Override
	protected Void doInBackground(GameData... params)
	{
		GameData gd = params[0];
		GameData.PlayerScore ps = gd.getMyScore();
		GameData.PlayerScore opp = gd.getOpponentScore();
		
		try
		{
			Stats stats = StatsIO.loadStats(context);
			String oppName = null;
			// Sentinel values for games without an opponent, which Stats.Game stores as they are.
			int oppWords = -1;
			int oppScore = -1;
			if (opp != null)
			{
				oppName = opp.getPlayerName();
				oppWords = opp.getWords().size();
				oppScore = opp.getScore();
			}
			stats.addGame(System.currentTimeMillis(), gd.getTimeMode(), gd.getGameType(), gd.getLanguageCode(), ps.getScore(), ps.getWords().size(), oppName, oppScore, oppWords);
			StatsIO.saveStats(context, stats);
		}
		catch (IOException e)
		{
			// Reached only when closing the file in loadStats fails; saveStats handles its own
			// errors.
			Log.e(StatsIO.TAG, e.getMessage());
		}
		
		
		return null;
	}

}
