/*
 * Callbacks a Controller sends to each registered listener as games start, cells are selected or
 * cleared, words are found or rejected, multipliers change and a game ends.
 */
package com.nornevia.wordhunt.model;

import com.nornevia.wordhunt.model.Model.Cell;
import com.nornevia.wordhunt.model.Model.WordScore;
import com.nornevia.wordhunt.model.gamegen.Solution;
import com.nornevia.wordhunt.multiplayer.GameData;

public interface ControllerListener {
	void newGame(Model model);
	void selected(Cell selected);
	void selectionCleared(Cell[] cleared);
	/**
	 * totalWords is how many words this player has found so far.
	 */
	void foundWord(WordScore wordScore, int totalWords, int score);
	void opponentFoundWord(WordScore opponentWordScore, int opponentWordCount, int wordScore, int opponentScore);
	void wrongWord();
	void game(Model model);
	void gameOver(GameData gameData, Solution solution);
	void multiplierUpdated(Model model);
}
