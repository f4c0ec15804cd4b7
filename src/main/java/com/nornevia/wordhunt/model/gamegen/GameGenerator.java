/*
 * Produces a board of the given dimensions together with its solution.
 */
package com.nornevia.wordhunt.model.gamegen;

public interface GameGenerator {
	public GeneratedGame generateGame(int xDim, int yDim);
}
