/*
 * Holds one game's state: the grid of Cells built from GameData tile ids and the tile set, the
 * player's current path of selected cells, and the set of words found. select extends the path
 * with cells next to the last one, diagonals included, and resets it on a jump or a revisit.
 * checkWord joins the path's tile characters, looks the string up in the lexicon and records a new
 * word in both foundWords and GameData. Opponent results go into GameData's opponent score.
 */
package com.nornevia.wordhunt.model;

import com.nornevia.wordhunt.lexicon.Lexicon;
import com.nornevia.wordhunt.model.TileSet.Tile;
import com.nornevia.wordhunt.model.gamegen.Solution;
import com.nornevia.wordhunt.multiplayer.GameData;
import com.nornevia.wordhunt.multiplayer.GameData.PlayerScore;
import com.nornevia.wordhunt.scoring.ScoreHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Model {

	public static final int X_DIM_DEFAULT = 4;
	public static final int Y_DIM_DEFAULT = 4;

	/**
	 * Indexed [x][y], with x taken from the outer array of the tile ids.
	 */
	public final Cell[][] field;
	/**
	 * Path buffer sized to the whole grid, since a path never repeats a cell; entries below
	 * selectedIdx are live and the rest are null.
	 */
	public final Cell[] selected;
	public final Map<Integer, Tile> tileMap;
	public final Lexicon lexicon;
	public final Solution solution;
	/**
	 * Membership uses WordScore equality, which compares only tile ids, so the same tile sequence
	 * counts once however it is scored.
	 */
	public final Set<WordScore> foundWords;

	public final GameData gameData;

	public final int xDim;
	public final int yDim;

	/**
	 * Number of cells in the path, which is also the next free slot in selected.
	 */
	public int selectedIdx;

	/**
	 * Filled by select with at most one field non-null.
	 */
	public static class SelectionResult {

		public Cell selected;
		public Cell[] cleared;

		public SelectionResult(Cell selected, Cell[] cleared) {
			this.selected = selected;
			this.cleared = cleared;
		}

	}

	/**
	 * The total stays in step with the list only when words are added through addWordScore.
	 */
	public static class Score implements Serializable {

		private static final long serialVersionUID = 1L;

		private List<WordScore> foundWords;
		private int score;

		public Score() {
			this.foundWords = new ArrayList<>();
			this.score = 0;
		}

		public void addWordScore(WordScore wordScore) {
			foundWords.add(wordScore);
			this.score += wordScore.score;
		}
		public List<WordScore> getFoundWords() {
			return foundWords;
		}

		public int getScore() {
			return score;
		}

	}

	public static class Cell {

		private int tileId;
		/**
		 * A tile's characters, possibly more than one, all appended to a word when the tile is
		 * used.
		 */
		private char[] cs;
		private int x;
		private int y;
		private boolean selected;

		/**
		 * 0 means no multiplier; Controller sets 2 or 3.
		 */
		private int multiplier;

		public Cell(int tileId, char[] cs, int x, int y, boolean selected) {
			this.tileId = tileId;
			this.cs = cs;
			this.x = x;
			this.y = y;
			this.selected = selected;
			multiplier = 0;
		}

		public int getMultiplier() {
			return multiplier;
		}

		public void setMultiplier(int multiplier) {
			this.multiplier = multiplier;
		}

		public int getTileId() {
			return tileId;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public char[] getChars() {
			return cs;
		}

		public boolean isSelected() {
			return selected;
		}

		public int getY() {
			return y;
		}

		public int getX() {
			return x;
		}
	}

	/**
	 * The grid size comes from the tile ids, which need at least one column. Every id must be
	 * present in tileMap, or reading tile.id throws NullPointerException.
	 */
	public Model(Lexicon lexicon, TileSet tileSet, GameData gameData, Solution solution) {
		this.gameData = gameData;
		this.tileMap = tileSet.tileMap;
		this.lexicon = lexicon;
		this.solution = solution;
		this.foundWords = new HashSet<>();

		xDim = gameData.getTileIds().length;
		yDim = gameData.getTileIds()[0].length;

		this.selected = new Cell[xDim * yDim];
		selectedIdx = 0;

		this.field = new Cell[xDim][];
		for (int x = 0; x < field.length; x++) {
			field[x] = new Cell[yDim];
			for (int y = 0; y < field[x].length; y++) {
				int tileId = gameData.getTileIds()[x][y];
				Tile tile = tileMap.get(tileId);
				field[x][y] = new Cell(tile.id, tile.chars, x, y, false);
			}
		}

	}

	/**
	 * Clears the result first, so an off-grid point leaves both fields null. Example: with the
	 * last cell at (1,1), (2,2) is added diagonally but (3,2) has dx 2 and resets the path.
	 * Touching (1,1) again returns without change, while any earlier cell of the path resets it.
	 */
	public void select(int x, int y, SelectionResult result) {

		result.cleared = null;
		result.selected = null;

		if (x >= 0 && x < xDim && y >= 0 && y < yDim) {
			if (selectedIdx > 0) {
				Cell previous = selected[selectedIdx - 1];

				if (previous.x == x && previous.y == y) {
					return;
				}

				int dx = Math.abs(x - previous.x);
				int dy = Math.abs(y - previous.y);

				if (dx > 1 || dy > 1) {
					Cell[] cleared = clearSelection();
					result.selected = null;
					result.cleared = cleared;
					return;
				}
			}

			Cell c = field[x][y];
			if (!c.isSelected()) {
				c.setSelected(true);
				selected[selectedIdx++] = c;
				result.selected = c;
				result.cleared = null;
			} else {
				Cell[] cleared = clearSelection();
				result.selected = null;
				result.cleared = cleared;
			}

		}
	}

	/**
	 * Returns the path in selection order and empties the buffer; with nothing selected it returns
	 * an empty array.
	 */
	public Cell[] clearSelection() {
		Cell[] cleared = new Cell[selectedIdx];
		System.arraycopy(selected, 0, cleared, 0, selectedIdx);
		for (int i = 0; i < selectedIdx; i++) {
			selected[i].setSelected(false);
			selected[i] = null;
		}
		selectedIdx = 0;
		return cleared;
	}

	public GameData getGameData() {
		return gameData;
	}

	/**
	 * A first pass totals the characters so the word array has exact size; tiles holding "a" and
	 * "b" give "ab". Points come from ScoreHelper over the selected cells. Both a non-word and an
	 * already-found tile sequence return null, and the path is left for the caller to clear.
	 */
	public WordScore checkWord() {
		int length = 0;
		for (int i = 0; i < selectedIdx; i++) {
			length += selected[i].cs.length;
		}
		char[] chars = new char[length];
		int[] tileIds = new int[selectedIdx];

		XY[] xys = new XY[selectedIdx];
		for (int i = 0, idx = 0; i < selectedIdx; i++) {
			char[] tcs = selected[i].cs;

			tileIds[i] = selected[i].tileId;
			xys[i] = new XY(selected[i].x, selected[i].y);
			System.arraycopy(tcs, 0, chars, idx, tcs.length);
			idx += tcs.length;
		}
		String word = new String(chars);
		WordScore score;
		if (lexicon.isWord(word)) {
			score = new WordScore(word, tileIds, xys, ScoreHelper.getScore(selected, selectedIdx, tileMap));

			if (!foundWords.contains(score)) {
				foundWords.add(score);
				gameData.add(score);

			} else {
				score = null;
			}
		} else {
			score = null;
		}

		return score;
	}

	/**
	 * Adds the word to the opponent's score in GameData and returns the word's own points.
	 */
	public int opponentFoundWord(WordScore wordScore, int foundWords, int score) {
		PlayerScore playerScore = gameData.getOpponentScore();
		playerScore.add(wordScore);
		return wordScore.score;
	}

	/**
	 * Refills the existing list rather than replacing it, so anyone holding that list sees the new
	 * words.
	 */
	public void setOpponentGameResults(List<WordScore> foundWords, int score) {
		PlayerScore playerScore = gameData.getOpponentScore();
		playerScore.getWords().clear();
		playerScore.getWords().addAll(foundWords);
		playerScore.setScore(score);
	}

	public static class WordScore implements Serializable, Comparable<WordScore> {

		private static final long serialVersionUID = 1L;

		public final String word;
		public final int[] tileIds;
		public final XY[] xys;
		public final int score;

		public WordScore(String word, int[] tileIds, XY[] xys, int score) {
			this.word = word;
			this.tileIds = tileIds;
			this.xys = xys;
			this.score = score;
		}

		@Override
		public int compareTo(WordScore another) {
			// Orders by score, highest first, then by word alphabetically; scores 30 and 20 give
			// -1, so 30 sorts first.
			return (score < another.score ? 1 : (score > another.score ? -1 : word.compareTo(another.word)));
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Hashes only tile ids, matching equals.
			result = prime * result + Arrays.hashCode(tileIds);
			return result;
		}

		@Override
		public String toString() {
			return "WordScore [word=" + word + ", score=" + score + "]";
		}

		/**
		 * Equal when the tile id arrays match element by element; word, positions and score are
		 * not compared.
		 */
		@Override
		public boolean equals(Object obj) {
			boolean result = true;
			if (this == obj) {
				result = true;
			} else if (obj == null) {
				result = false;
			} else if (getClass() != obj.getClass()) {
				result = false;
			} else {
				WordScore other = (WordScore) obj;
				if (!Arrays.equals(tileIds, other.tileIds))
					result = false;
			}

			return result;
		}

	}

}
