/*
 * Pairs a board of tile ids, indexed game[x][y], with the words found on it and the time the solve
 * took. Both boardToString variants print one line per x index, showing either raw ids or each
 * tile's characters.
 */
package com.nornevia.wordhunt.model.gamegen;

import com.nornevia.wordhunt.model.Model;
import com.nornevia.wordhunt.model.TileSet;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class Solution implements Serializable {
	private static final long serialVersionUID = 1L;

	public final int[][] game;
	public final List<Model.WordScore> words;
	public final long timeMillis;
	
	public Solution(int[][] game, List<Model.WordScore> words, long timeMillis) {
		this.game = game;
		this.words = words;
		this.timeMillis = timeMillis;
	}
	
	public String boardToString() {
		StringBuilder result = new StringBuilder();
		for (int x = 0; x < game.length; x++) {
			for (int y = 0; y < game[x].length; y++) {
				result.append("[");
				result.append(game[x][y]);
				result.append("]");
			}
			result.append("\n");
		}
		return result.toString();
	}
	
	public String boardToString(TileSet tileSet) {
		StringBuilder result = new StringBuilder();
		for (int x = 0; x < game.length; x++) {
			for (int y = 0; y < game[x].length; y++) {
				int tileId = game[x][y];
				// Every id on the board must be in the tile set's map, because the looked-up tile
				// is dereferenced without a check.
				TileSet.Tile tile = tileSet.tileMap.get(tileId);
				result.append(Arrays.toString(tile.chars));
			}
			result.append("\n");
		}
		return result.toString();
	}
	
	public String getLongestWord() {
		int maxLength = 0;
		String result = null;
		
		// The strict comparison keeps the first word of the greatest length; an empty list yields
		// null.
		for (Model.WordScore wordScore : words) {
			if (wordScore.word.length() > maxLength) {
				result = wordScore.word;
				maxLength = result.length();
			}
		}
		
		return result;
	}

	@Override
	public String toString() {
		return "Solution [word amount=" + words.size() + ", timeMillis=" + timeMillis + "]";
	}
	
}
