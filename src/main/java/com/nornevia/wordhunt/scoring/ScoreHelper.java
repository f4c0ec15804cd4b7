/*
 * Scores a word as the sum of its tile values times its total letter count, computed either from
 * tile ids or from board cells with multipliers.
 */
package com.nornevia.wordhunt.scoring;

import com.nornevia.wordhunt.model.Model;
import com.nornevia.wordhunt.model.TileSet;

import java.util.Map;

public class ScoreHelper
{
	/**
	 * Example: tiles worth 2 and 3 that have 1 and 2 chars give (2+3)*(1+2)=15. An id missing from
	 * tiles causes a NullPointerException.
	 */
	public static int getScore(int[] tileIds, Map<Integer, TileSet.Tile> tiles)
	{
		int score = 0;
		int length = 0;
		for (int tileId : tileIds)
		{
			TileSet.Tile tile = tiles.get(tileId);
			score += tile.value;
			length += tile.chars.length;
		}
		
		return length * score;
	}

	public static int getScore(Model.Cell[] cells, int length, Map<Integer, TileSet.Tile> tiles)
	{
		int score = 0;
		int realLength = 0;

		// Only the first length cells are read, so length must not exceed cells.length.
		for (int i = 0; i < length; i++)
		{
			Model.Cell cell = cells[i];
			TileSet.Tile tile = tiles.get(cell.getTileId());
			int tilescore = tile.value;
			int mult = cell.getMultiplier();
			// A multiplier of 0 or below leaves the tile value unchanged. A value of 2 with
			// multiplier 3 counts as 6.
			if (mult > 0)
				tilescore *= mult;

			score += tilescore;
			realLength += tile.chars.length;
		}

		return realLength * score;
	}
}
