/*
 * Serializable record of finished games, with aggregate queries over them. UpdateStatsTask appends
 * a game and StatsIO writes the whole object back to disk. Game orders itself newest first for
 * sorting.
 */
package com.nornevia.wordhunt.stats;

import com.nornevia.wordhunt.multiplayer.GameData;
import com.nornevia.wordhunt.multiplayer.GameData.GameType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Stats implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Kept in insertion order. getGames returns this live list, so changes a caller makes to it
	 * are saved with the object.
	 */
	private List<Game> games;

	public Stats()
	{
		this.games = new ArrayList<Game>();
	}

	public List<Game> getGames()
	{
		return games;
	}

	/**
	 * The stored time comes from the clock when this method runs. Opponent fields arrive as null
	 * and -1 for games without an opponent.
	 */
	public void addGame(long timestamp, int gameMode, GameData.GameType gameType, String languageCode, int score, int words, String opponentName, int opponentScore, int opponentWords)
	{
		Game game = new Game(System.currentTimeMillis(), gameType, gameMode, languageCode, score, words, opponentName, opponentScore, opponentWords);
		games.add(game);
	}

	/**
	 * Stored inside Stats' serialized form. A class change that Java serialization cannot match
	 * makes StatsIO fall back to empty stats.
	 */
	public static class Game implements Serializable, Comparable<Game>
	{
		private static final long serialVersionUID = 1L;
		
		private long timestamp;
		private GameType gameType;
		private int gameMode;
		private String languageCode;
		private int score;
		private int wordsFound;
		
		/**
		 * These are null and -1 when the game had no opponent.
		 */
		private String opponentName;
		private int opponentScore;
		private int opponentWordsFound;

		public Game(long timestamp, GameType gameType, int gameMode, String languageCode, int score, int wordsFound, String opponentName, int opponentScore, int opponentWordsFound)
		{
			super();
			this.timestamp = timestamp;
			this.gameType = gameType;
			this.gameMode = gameMode;
			this.languageCode = languageCode;
			this.score = score;
			this.wordsFound = wordsFound;
			this.opponentName = opponentName;
			this.opponentScore = opponentScore;
			this.opponentWordsFound = opponentWordsFound;
		}

		public long getTimestamp()
		{
			return timestamp;
		}

		public void setTimestamp(long timestamp)
		{
			this.timestamp = timestamp;
		}
		
		public GameType getGameType()
		{
			return gameType;
		}

		public void setGameType(GameType gameType)
		{
			this.gameType = gameType;
		}

		public int getGameMode()
		{
			return gameMode;
		}

		public void setGameMode(int gameMode)
		{
			this.gameMode = gameMode;
		}

		public String getLanguageCode()
		{
			return languageCode;
		}

		public void setLanguageCode(String languageCode)
		{
			this.languageCode = languageCode;
		}

		public int getScore()
		{
			return score;
		}

		public void setScore(int score)
		{
			this.score = score;
		}

		public int getWordsFound()
		{
			return wordsFound;
		}

		public void setWordsFound(int wordsFound)
		{
			this.wordsFound = wordsFound;
		}

		public String getOpponentName()
		{
			return opponentName;
		}

		public void setOpponentName(String opponentName)
		{
			this.opponentName = opponentName;
		}

		public int getOpponentScore()
		{
			return opponentScore;
		}

		public void setOpponentScore(int opponentScore)
		{
			this.opponentScore = opponentScore;
		}

		public int getOpponentWordsFound()
		{
			return opponentWordsFound;
		}

		public void setOpponentWordsFound(int opponentWordsFound)
		{
			this.opponentWordsFound = opponentWordsFound;
		}

		@Override
		public String toString()
		{
			return "Game [timestamp=" + timestamp + ", gameMode=" + gameMode + ", languageCode=" + languageCode + ", score=" + score + ", wordsFound=" + wordsFound + "]";
		}

		/**
		 * Sorts in reverse time order. Comparing timestamp 100 with 200 returns 1, so the game at
		 * 200 sorts first.
		 */
		@Override
		public int compareTo(Game another)
		{
			return timestamp < another.timestamp ? 1 : (timestamp > another.timestamp ? -1 : 0);
		}

		/**
		 * Strictly greater, so a tie is false here; tie() covers equality.
		 */
		public boolean myWin()
		{
			return this.score > this.opponentScore;
		}

		public boolean tie()
		{
			return this.score == this.opponentScore;
		}
	}

	/**
	 * Counts only CHALLENGE and MULTI_PLAYER games, and ties add to the total but not to the wins.
	 * Example: 2 wins and 1 tie give 2/3*100 = 66.67, rounded to 67. Returns -1 when no such game
	 * exists.
	 */
	public int getWinPercentage()
	{
		double total = 0;
		double win = 0;
		
		for (Game g : this.games)
		{
			if (g.gameType == GameType.CHALLENGE || g.gameType == GameType.MULTI_PLAYER)
			{
				total++;
				int myScore = g.score;
				int oppScore = g.opponentScore;
				if (myScore > oppScore)
					win++;
			}
		}
		
		int perc = -1;
		if (total != 0)
		{
			perc = (int)Math.round(((win / total) * 100d));
		}
		
		return perc;
	}
	
	public int countGames(GameType gameType)
	{
		int total = 0;

		for (Game g : this.games)
		{
			if (g.gameType == gameType)
				total++;
		}

		return total;
	}

	public int getTotalWordsFound()
	{
		int res = 0;
		for (Game g : this.games)
		{
			res += g.wordsFound;
		}
		
		return res;
	}

	/**
	 * Returns -1 when the list is empty; otherwise the best score across every game type.
	 */
	public int getHighscore()
	{
		int res = -1;
		for (Game g : this.games)
		{
			res = Math.max(res, g.getScore());
		}
		
		return res;
	}
}
