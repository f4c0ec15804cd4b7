/*
 * Generates random boards by seeding a few cells and growing tiles outward from them, then has the
 * Solver solve each board until one yields at least 100 words. generateGameChars shuffles the cell
 * list and places two distinct single-letter vowel tiles and four distinct consonant tiles. It
 * then repeats growth rounds in which each filled cell not placed in the current round picks a
 * random empty neighbour and fills it with a tile chosen from TileProbs ranges keyed by its own
 * tile. The board, round flags and neighbour buffer are reused fields, so the returned array is
 * overwritten by the next call.
 */
package com.nornevia.wordhunt.model.gamegen;

import com.nornevia.wordhunt.lexicon.TileProbs;
import com.nornevia.wordhunt.model.TileSet;
import com.nornevia.wordhunt.model.XY;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TileGenerator implements GameGenerator {

	private static final int EMPTY = -1;
	private static final char[] VOWELS = "aeiouy".toCharArray();
	
	private final Solver solver;
	
	private final TileProbs tileProbs;
	private final TileSet.Tile[] tiles;
	private final Map<Integer, TileSet.Tile> tileMap;
	
	private final Random r;
	private final List<XY> pos;
	
	private final int xDim;
	private final int yDim;
	private final int[][] game;
	private final boolean[][] addedThisTurn;
	private final EmptyNeighbours emptyNeighbours;
	
	public TileGenerator(Solver solver, TileProbs tileProbs, TileSet.Tile[] tiles, Map<Integer, TileSet.Tile> tileMap, int xDim, int yDim) {
		this.solver = solver;
		this.tileProbs = tileProbs;
		this.tiles = tiles;
		this.tileMap = tileMap;
		
		this.r = new Random();
		pos = new ArrayList<XY>();
		
		this.xDim = xDim;
		this.yDim = yDim;
		for (int x = 0; x < xDim; x++) {
			for (int y = 0; y < yDim; y++) {
				pos.add(new XY(x, y));
			}
		}
		
		this.game = new int[xDim][];
		addedThisTurn = new boolean[xDim][];
		for (int x = 0; x < xDim; x++) {
			game[x] = new int[yDim];
			addedThisTurn[x] = new boolean[yDim];
		}
		
		this.emptyNeighbours = new EmptyNeighbours();
	}

	@Override
	public GeneratedGame generateGame(int xDim, int yDim) {
		int[][] tileIds = generateGameChars(xDim, yDim);
		Solution solution = solver.solve(tileIds);
		int trials = 1;
		while (solution.words.size() < 100) {
			tileIds = generateGameChars(xDim, yDim);
			solution = solver.solve(tileIds);
			trials++;
		}
		System.out.println("trials: " + trials);
		return new GeneratedGame(tileIds, solution);
	}
	
	public int[][] generateGameChars(int xDim, int yDim) {
		clear();
		
		int vowels = 2;
		// Seeding reads the first six shuffled positions, so the board needs at least six cells.
		// The tile set needs at least two single-letter vowel tiles and four consonant tiles, or
		// the distinct-tile loops below never finish.
		Collections.shuffle(pos);
		
		for (int i = 0; i < vowels; i++) {
			XY p = pos.get(i);
			boolean added = false;
			while (!added) {
				TileSet.Tile tile = randomVowel();
				int count = countTile(game, tile);
				if (count == 0) {
					game[p.x][p.y] = tile.id;
					added = true;
				}
			}
		}
		
		for (int i = vowels; i < 6; i++) {
			XY p = pos.get(i);
			boolean added = false;
			while (!added) {
				TileSet.Tile tile = randomConsonant();
				int count = countTile(game, tile);
				if (count == 0) {
					game[p.x][p.y] = tile.id;
					added = true;
				}
			}
		}
		
		boolean filled = false;
		while (!filled) {
			fill(addedThisTurn, false);
			
			for (int x = 0; x < xDim; x++) {
				for (int y = 0; y < yDim; y++) {
					// Cells filled earlier in this round are skipped, so a new tile cannot spread
					// again until the next round.
					if (game[x][y] != EMPTY && !addedThisTurn[x][y]) {
						getEmptyNeighbours(game, x, y);
						if (emptyNeighbours.index > 0) {
							// pick points into the reused buffer and stays valid only until the
							// next getEmptyNeighbours call.
							XY pick = emptyNeighbours.random();
							int tile1Id = game[x][y];
							boolean added = false;
							int trials = 0;
							while (!added) {
								TileSet.Tile tile2 = pickNextTile(tileMap.get(tile1Id));
								int count = countTile(game, tile2);
								int surroundingCount = countSurroundingTiles(pick.x, pick.y, tile2.id);
								// A candidate is accepted when the board holds fewer than three of
								// it and fewer than two of it surround the target cell; after 50
								// rejected tries the next candidate is placed regardless.
								if ((count < 3 && surroundingCount < 2) || trials >= 50) {
									game[pick.x][pick.y] = tile2.id;
									addedThisTurn[pick.x][pick.y] = true;
									added = true;
								}
								trials++;
							}
						}
					}
				}
			}
			
			filled = checkFilled();
		}
		
		return game;
	}
	
	private boolean checkFilled() {
		for (int x = 0; x < xDim; x++) {
			for (int y = 0; y < yDim; y++) {
				if (game[x][y] == EMPTY) {
					return false;
				}
			}
		}
		return true;
	}

	private int countSurroundingTiles(int x, int y, int tileId) {
		int result = 0;
		int x1 = Math.max(x - 1, 0);
		int x2 = Math.min(x + 1, game.length - 1);
		int y1 = Math.max(y - 1, 0);
		int y2 = Math.min(y + 1, game[x].length - 1);
		
		for (int i = x1; i <= x2; i++) {
			for (int j = y1; j <= y2; j++) {
				if (i == x && j == y) {
					continue;
				}
				if (game[i][j] == tileId) {
					result++;
				}
			}
		}
		
		return result;
	}
	
	private int countTile(int[][] tileIds, TileSet.Tile t) {
		int result = 0;
		for (int[] row : tileIds) {
			for (int tileId : row) {
				if (tileId == t.id) {
					result++;
				}
			}
		}
		return result;
	}
	
	/**
	 * Draws p in [0, 1) and returns the first range containing it; with ranges [0, 0.3] and [0.3,
	 * 1.0], p = 0.45 picks the second. A tile with no list, or a p that falls in no range, yields
	 * a random consonant.
	 */
	private TileSet.Tile pickNextTile(TileSet.Tile t) {
		List<TileProbs.TileProb> counts = tileProbs.getProbs().get(t.id);
		if (counts != null) {
			double p = r.nextDouble();
			for (TileProbs.TileProb np : counts) {
				if (np.pLower <= p && p <= np.pUpper) {
					return tileMap.get(np.tile2Id); 
				}
			}
		} else {
			return randomConsonant();
		}
		return randomConsonant();
	}

	private void getEmptyNeighbours(int[][] game, int x, int y) {
		int xDim = game.length;
		int yDim = game[0].length;
		emptyNeighbours.index = 0;
		
		for (int dx = -1; dx < 2; dx++) {
			for (int dy = -1; dy < 2; dy++) {
				int nx = x + dx;
				int ny = y + dy;
				if (nx >= 0 && nx < xDim && ny >= 0 && ny < yDim) {
					if (nx != x || ny != y) {
						if (game[nx][ny] == EMPTY) {
							emptyNeighbours.xys[emptyNeighbours.index].x = nx;
							emptyNeighbours.xys[emptyNeighbours.index++].y = ny;
						}
					}
				}
			}
		}
	}

	private TileSet.Tile randomVowel() {
		while (true) {
			TileSet.Tile t = tiles[r.nextInt(tiles.length)];
			if (t.chars.length == 1) {
				char c = t.chars[0];
				if (isVowel(c)) {
					return t;
				}
			}
		}
	}
	
	/**
	 * Accepts any tile whose first character is not in VOWELS, including multi-character tiles.
	 */
	private TileSet.Tile randomConsonant() {
		while (true) {
			TileSet.Tile t = tiles[r.nextInt(tiles.length)];
			char c = t.chars[0];
			if (!isVowel(c)) {
				return t;
			}
		}
	}
	
	private boolean isVowel(char c) {
		for (char v : VOWELS) {
			if (v == c) {
				return  true;
			}
		}
		return false;
	}
	
	private void clear() {
		for (int x = 0; x < xDim; x++) {
			for (int y = 0; y < yDim; y++) {
				game[x][y] = EMPTY;
				addedThisTurn[x][y] = false;
			}
		}
	}
	
	private void fill(boolean[][] bs, boolean value) {
		for (int x = 0; x < bs.length; x++) {
			for (int y = 0; y < bs[x].length; y++) {
				bs[x][y] = value;
			}
		}
	}
	
	private class EmptyNeighbours {
		public final XY[] xys;
		public int index;
		
		public EmptyNeighbours() {
			xys = new XY[8]; // max number of neighbours is 8 (3x3 minus center)
			for (int i = 0; i < xys.length; i++) {
				xys[i] = new XY(0, 0);
			}
			index = 0;
		}
		
		/**
		 * Chooses among the first index entries, so index must be positive; the caller checks this
		 * before calling.
		 */
		public XY random() {
			return xys[r.nextInt(index)];
		}
	}
}
