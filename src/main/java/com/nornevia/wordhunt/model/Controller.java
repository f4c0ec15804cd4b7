/*
 * Runs one word-grid game on a touch view and reports every change to each registered
 * ControllerListener, in registration order. It builds a Model from a generated, given or received
 * grid, then turns touch events into cell selections on that Model. A drag starts on ACTION_DOWN
 * with the cell under the finger. ACTION_MOVE adds cells only inside a tile's inner hit box, and
 * ACTION_UP checks the traced word, clears the path and reports a found or wrong word. model
 * starts null, so a newGame overload must run before touches, gameOver, hints or score updates.
 */
package com.nornevia.wordhunt.model;

import android.annotation.SuppressLint;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

import com.nornevia.wordhunt.lexicon.Lexicon;
import com.nornevia.wordhunt.model.Model.Cell;
import com.nornevia.wordhunt.model.Model.WordScore;
import com.nornevia.wordhunt.model.gamegen.GameGenerator;
import com.nornevia.wordhunt.model.gamegen.GeneratedGame;
import com.nornevia.wordhunt.model.gamegen.Solution;
import com.nornevia.wordhunt.model.gamegen.Solver;
import com.nornevia.wordhunt.multiplayer.GameData;
import com.nornevia.wordhunt.multiplayer.GameData.GameType;
import com.nornevia.wordhunt.multiplayer.GameData.PlayerScore;
import com.nornevia.wordhunt.util.DPIUtils;
import com.nornevia.wordhunt.util.LayoutMeasures;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Controller implements View.OnTouchListener {

	private Model model;

	private DPIUtils dpiUtils;

	private Lexicon lexicon;

	private TileSet tileSet;

	private String myId;
	private String myName;
	private int timeMode;

	private String languageCode;

	private GameGenerator gameGenerator;

	private Solver solver;

	private List<ControllerListener> listeners;

	/**
	 * Output slot reused for every Model.select call; select overwrites both fields, so only the
	 * Cell values taken from it are passed on.
	 */
	private Model.SelectionResult selectionResult;

	public Controller(DPIUtils dpiUtils, Lexicon lexicon, TileSet tileSet, String myId, String myName, int timeMode,
			String languageCode, GameGenerator gameGenerator, Solver solver) {
		this.dpiUtils = dpiUtils;
		this.lexicon = lexicon;
		this.tileSet = tileSet;
		this.myId = myId;
		this.myName = myName;
		this.timeMode = timeMode;
		this.languageCode = languageCode;
		this.gameGenerator = gameGenerator;
		this.solver = solver;

		this.listeners = new ArrayList<>();
		this.selectionResult = new Model.SelectionResult(null, null);
	}

	public int getTimeMode() {
		return timeMode;
	}

	public void setTimeMode(int timeMode) {
		this.timeMode = timeMode;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	/**
	 * Counts every word in the solution, and returns 0 before any game exists.
	 */
	public int getTotalWords() {
		return model != null ? model.solution.words.size() : 0;
	}

	public void addListener(ControllerListener listener) {
		listeners.add(listener);
	}

	/**
	 * Generates a fresh grid of the default 4 by 4 size, whose solution comes with it, so no
	 * solver call is needed.
	 */
	public void newGame(PlayerScore oppScore, GameType gameType) {
		GeneratedGame game = gameGenerator.generateGame(Model.X_DIM_DEFAULT, Model.Y_DIM_DEFAULT);
		newGame(oppScore, gameType, game);
	}

	/**
	 * Local player data is created from this controller's id, name, language and time mode; an
	 * opponent score, when given, is added beside it before the Model is built.
	 */
	public void newGame(PlayerScore oppScore, GameType gameType, GeneratedGame game) {
		GameData gameData = new GameData(gameType, myId, myName, languageCode, game.tileIds, timeMode);

		if (oppScore != null) {
			gameData.getScores().add(oppScore);
		}
		Solution solution = game.solution;

		model = new Model(lexicon, tileSet, gameData, solution);

		notifyNewGame(model);
	}

	/**
	 * Used when tile ids arrive without a solution, so the solver computes one before delegating.
	 */
	public void newGame(GameType gameType, int[][] tileIds, PlayerScore oppScore) {

		Solution solution = solver.solve(tileIds);
		GeneratedGame generatedGame = new GeneratedGame(tileIds, solution);
		newGame(oppScore, gameType, generatedGame);
	}

	/**
	 * Null word lists are replaced with empty ones first, so Model.setOpponentGameResults and
	 * other readers of a player's words find a list to clear or extend.
	 */
	public void newGame(GameType gameType, GameData gameData) {
		Solution solution = solver.solve(gameData.getTileIds());

		for (PlayerScore playerScore : gameData.getScores()) {
			if (playerScore.getWords() == null) {
				playerScore.setWords(new ArrayList<WordScore>());
			}
		}
		model = new Model(lexicon, tileSet, gameData, solution);

		notifyNewGame(model);
	}

	/**
	 * Only reports the results from the current model; the model itself is kept and not reset.
	 */
	public void gameOver() {
		GameData gameData = model.getGameData();
		Solution solution = model.solution;
		notifyGameResults(gameData, solution);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {

		boolean result = true;

		// Masking strips the pointer-index bits, so multi-touch events still compare equal to the
		// plain action constants.
		int action = MotionEventCompat.getActionMasked(event);

		switch (action) {
		case (MotionEvent.ACTION_DOWN):
			handleDown(event);
			break;
		case (MotionEvent.ACTION_MOVE):
			handleMove(event);
			break;
		case (MotionEvent.ACTION_UP):
			handleUp(event);
			break;
		case (MotionEvent.ACTION_CANCEL):
			break;
		case (MotionEvent.ACTION_OUTSIDE):
			break;
		default:
			result = false;
		}
		return result;
	}

	/**
	 * Converts the pointer to dp, divides by the tile size for the cell, and takes the remainder
	 * as the position inside that tile. Example: with tiles 80 dp wide, 170 dp gives column 2 and
	 * relX 10.
	 */
	private void handleMove(MotionEvent event) {
		float xdp = dpiUtils.convertPixelsToDp(event.getX());
		float ydp = dpiUtils.convertPixelsToDp(event.getY());

		// The cast binds to xdp before the division, so the fraction is dropped first.
		int x = (int) xdp / LayoutMeasures.LETTER_WIDTH_DP;
		int y = (int) ydp / LayoutMeasures.LETTER_HEIGHT_DP;

		int relX = (int) xdp % LayoutMeasures.LETTER_WIDTH_DP;
		int relY = (int) ydp % LayoutMeasures.LETTER_HEIGHT_DP;

		boolean hitX = false;
		boolean hitY = false;

		// only react when the pointer is near the centre of a tile
		if (relX > LayoutMeasures.HITBOX_X1_OFFSET && relX < LayoutMeasures.HITBOX_X2_OFFSET) {
			hitX = true;
		}
		if (relY > LayoutMeasures.HITBOX_Y1_OFFSET && relY < LayoutMeasures.HITBOX_Y2_OFFSET) {
			hitY = true;
		}

		if (hitX && hitY) {
			// A non-null selected means a cell joined the path, and a non-null cleared means the
			// path was reset by a jump or a revisit. Both null means the same cell again or off
			// the grid, which needs no event.
			model.select(x, y, selectionResult);
			if (selectionResult.selected != null) {
				notifySelected(selectionResult.selected);
			} else if (selectionResult.cleared != null) {
				notifyCleared(selectionResult.cleared);
			}
		}

	}

	/**
	 * checkWord must run before clearSelection, because it reads the selected cells; reversing
	 * them would test an empty path. The cleared event is sent even when the array is empty.
	 */
	private void handleUp(MotionEvent event) {
		WordScore wordScore = model.checkWord();
		Model.Cell[] cleared = model.clearSelection();
		notifyCleared(cleared);

		if (wordScore != null) {
			// Passes the number of words this player has found so far and the player's running
			// score, not the solution size.
			notifyWord(wordScore, model.foundWords.size(), model.getGameData().getMyScore().getScore());
		} else {
			// Also reached for a word already found, since checkWord returns null for duplicates
			// too.
			notifyWrongWord();
		}

	}

	private void notifyNewGame(Model model) {
		for (ControllerListener listener : listeners) {
			listener.newGame(model);
		}
	}

	private void notifyGame(Model model) {
		for (ControllerListener listener : listeners) {
			listener.game(model);
		}
	}

	private void notifyWord(WordScore wordScore, int totalWords, int myScore) {
		for (ControllerListener listener : listeners) {
			listener.foundWord(wordScore, totalWords, myScore);
		}
	}

	private void notifyWrongWord() {
		for (ControllerListener listener : listeners) {
			listener.wrongWord();
		}
	}

	/**
	 * The count passed on is the size of the opponent's word list after Model.opponentFoundWord
	 * added this word, together with the opponent's total score.
	 */
	private void notifyOpponentFoundWord(WordScore word, int foundWords, int wordScore) {
		for (ControllerListener listener : listeners) {
			listener.opponentFoundWord(word, model.getGameData().getOpponentScore().getWords().size(), wordScore,
					model.getGameData().getOpponentScore().getScore());
		}
	}

	private void notifyGameResults(GameData gameData, Solution solution) {
		for (ControllerListener listener : listeners) {
			listener.gameOver(gameData, solution);
		}
	}

	private void notifyCleared(Cell[] cleared) {
		for (ControllerListener listener : listeners) {
			listener.selectionCleared(cleared);
		}
	}

	private void notifyMultiplierSet() {
		for (ControllerListener listener : listeners) {
			listener.multiplierUpdated(model);
		}
	}


	/**
	 * Unlike handleMove there is no hit-box test, so a touch anywhere on a tile can start a path.
	 */
	private void handleDown(MotionEvent event) {
		float xdp = dpiUtils.convertPixelsToDp(event.getX());
		float ydp = dpiUtils.convertPixelsToDp(event.getY());

		int x = (int) xdp / LayoutMeasures.LETTER_WIDTH_DP;
		int y = (int) ydp / LayoutMeasures.LETTER_HEIGHT_DP;
		model.select(x, y, selectionResult);
		if (selectionResult.selected != null) {
			notifySelected(selectionResult.selected);
		} else if (selectionResult.cleared != null) {
			notifyCleared(selectionResult.cleared);
		}
	}

	private void notifySelected(Cell selected) {
		for (ControllerListener listener : listeners) {
			listener.selected(selected);
		}
	}

	/**
	 * Hands the current model to listeners through game() instead of returning it.
	 */
	public void getGame() {
		notifyGame(model);
	}

	/**
	 * The model adds the word to the opponent's score and returns that word's own points, which
	 * listeners receive.
	 */
	public void opponentFoundWord(WordScore word, int foundWords, int score) {
		int wordScore = model.opponentFoundWord(word, foundWords, score);
		notifyOpponentFoundWord(word, foundWords, wordScore);
	}

	/**
	 * Replaces the opponent's word list and score as a whole, rather than adding to them.
	 */
	public void setOpponentGameResults(List<WordScore> foundWords, int score) {
		model.setOpponentGameResults(foundWords, score);
	}

	public GameData getGameData() {
		return model.getGameData();
	}

	public Solution getSolution() {
		return model.solution;
	}

	/**
	 * Candidates are solution words spanning at least 5 tiles and worth more than 50 points, and
	 * one is picked uniformly. A tile may hold several letters, so the length test counts tiles;
	 * null is returned when nothing qualifies.
	 */
	public WordScore getHint() {
		List<WordScore> candidates = new ArrayList<>(model.solution.words.size());
		for (WordScore ws : model.solution.words) {
			if (ws.tileIds.length >= 5 && ws.score > 50) {
				candidates.add(ws);
			}
		}

		WordScore hint = null;

		if (candidates.size() > 0) {
			Random random = new Random();
			hint = candidates.get(random.nextInt(candidates.size()));
		}

		return hint;
	}

	/**
	 * Clears every multiplier, then places exactly two on distinct random cells and notifies
	 * listeners. Each gets 3 when nextDouble exceeds 0.8, about one time in five, and 2 otherwise.
	 * Cells that already have one are redrawn, so the grid needs at least two cells for the loop
	 * to end.
	 */
	public void setMultiplier() {

		Cell[][] cells = model.field;

		for (int x = 0; x < cells.length; x++) {
			for (int y = 0; y < cells[x].length; y++) {
				cells[x][y].setMultiplier(0);
			}
		}

		// Reads the column height from the first column, so the grid must be non-empty and
		// rectangular.
		int ymax = cells[0].length;
		int xmax = cells.length;

		Random random = new Random();
		int amount = 2;
		for (int added = 0; added < amount;) {
			int x = random.nextInt(xmax);
			int y = random.nextInt(ymax);
			if (cells[x][y].getMultiplier() == 0) {
				int multiplier = random.nextDouble() > 0.8 ? 3 : 2;
				cells[x][y].setMultiplier(multiplier);
				added++;
			}
		}
		notifyMultiplierSet();
	}
}
