package com.nornevia.wordhunt.model.gamegen;

/**
 * A generated board with every word that can be found on it.
 */
public class GeneratedGame {
	/**
	 * Indexed tileIds[x][y], as XY is. The array passed in is stored as it is.
	 */
	public final int[][] tileIds;
	public final Solution solution;

	public GeneratedGame(int[][] tileIds, Solution solution) {
		this.tileIds = tileIds;
		this.solution = solution;
	}
}
