/*
 * Finds every lexicon word that can be traced on a board by moving between horizontally,
 * vertically or diagonally adjacent cells without reusing a cell. solve wraps each cell in a Node
 * linked to its neighbours, then runs a depth-first search from every cell. check appends a tile's
 * characters to the current path, records a scored word when the lexicon accepts it, and descends
 * only while the path is still a word prefix. The search state lives in instance fields that solve
 * resets, so one instance handles one solve at a time.
 */
package com.nornevia.wordhunt.model.gamegen;

import com.nornevia.wordhunt.lexicon.Lexicon;
import com.nornevia.wordhunt.model.Model;
import com.nornevia.wordhunt.model.TileSet;
import com.nornevia.wordhunt.model.XY;
import com.nornevia.wordhunt.scoring.ScoreHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Solver {
	private final Lexicon lexicon;
	private final Map<Integer, TileSet.Tile> tileMap;
	
	private Set<Model.WordScore> words;
	private Node[] path;
	private int pathIdx;
	
	public Solver(Lexicon lexicon, Map<Integer, TileSet.Tile> tileMap) {
		this.lexicon = lexicon;
		this.tileMap = tileMap;
	}
	
	public Solution solve(int[][] game){
		long start = System.currentTimeMillis();
		Node[][] nodes = initNodes(game);
		
		words = new HashSet<Model.WordScore>();
		
		// A path never revisits a cell, so the cell count bounds its depth.
		path = new Node[nodes.length * nodes[0].length];
		pathIdx = 0;
		
		for (int x = 0; x < nodes.length; x++) {
			for (int y = 0; y < nodes[x].length; y++) {
				check(nodes[x][y]);
			}
		}
		long time = System.currentTimeMillis() - start;
		
		List<Model.WordScore> wl = new ArrayList<Model.WordScore>(words.size());
		wl.addAll(words);
		// Collecting into a HashSet first keeps entries equal under WordScore's equals only once;
		// the list is then sorted by WordScore's natural order.
		Collections.sort(wl);
		return new Solution(game, wl, time);
	}

	private void check(Node node) {
		path[pathIdx++] = node;
		node.inPath = true;
		
		// A tile may hold several characters, so the candidate word is rebuilt by concatenating
		// each tile's chars along the path.
		int pathLength = 0;
		for (int i = 0; i < pathIdx; i++) {
			pathLength += path[i].tile.chars.length;
		}
		char[] currentPath = new char[pathLength];
		int charIdx = 0;
		for (int i = 0; i < pathIdx; i++) {
			char[] tileChars = path[i].tile.chars;
			for (char c : tileChars) {
				currentPath[charIdx++] = c;
			}
		}
		
		if (lexicon.isWord(currentPath)) {
			int[] ids = new int[pathIdx];
			XY[] xys = new XY[pathIdx];
			for (int i = 0; i < pathIdx; i++) {
				ids[i] = path[i].tile.id;
				xys[i] = new XY(path[i].x, path[i].y);
			}
			String word = new String(currentPath);
			int score = ScoreHelper.getScore(ids, tileMap);
			Model.WordScore ws = new Model.WordScore(word, ids, xys, score);
			words.add(ws);
		}
		
		if (lexicon.isWordStart(currentPath)) {
			for (Node n : node.neighbours) {
				if (!n.inPath) {
					check(n);
				}
			}
		}
		
		// Unmarking the node and popping it on return lets other paths pass through this cell.
		node.inPath = false;
		pathIdx--;
	}

	private Node[][] initNodes(int[][] game) {
		Node[][] result = new Node[game.length][];

		for (int x = 0; x < game.length; x++) {
			result[x] = new Node[game[x].length];
			for (int y = 0; y < game[x].length; y++) {
				result[x][y] = new Node(x, y, tileMap.get(game[x][y]));
			}
		}
		
		for (int x = 0; x < result.length; x++) {
			for (int y = 0; y < result[x].length; y++) {
				Node n = result[x][y];
				Node[] neighbours = getNeighbours(x, y, result);
				n.neighbours = neighbours;
			}
		}
		
		return result;
	}
	
	private Node[] getNeighbours(int x, int y, Node[][] nodes) {
		int xDim = nodes.length;
		// The column count comes from the first row, so the grid must be rectangular.
		int yDim = nodes[0].length;
		
		List<Node> buffer = new ArrayList<Node>();
		for (int dx = -1; dx < 2; dx++) {
			for (int dy = -1; dy < 2; dy++) {
				int nx = x + dx;
				int ny = y + dy;
				if (nx >= 0 && nx < xDim && ny >= 0 && ny < yDim) {
					if (nx != x || ny != y) {
						buffer.add(nodes[nx][ny]);
					}
				}
			}
		}
		
		return buffer.toArray(new Node[buffer.size()]);
	}
	
	private static class Node implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public final int x;
		public final int y;
		public final TileSet.Tile tile;
		public Node[] neighbours;
		public boolean inPath;
		
		public Node(int x, int y, TileSet.Tile tile) {
			this.x = x;
			this.y = y;
			this.tile = tile;
			this.inPath = false;
		}

		@Override
		public String toString() {
			return "Node [x=" + x + ", y=" + y + ", t=" + tile + ", neighbours=" + neighbours.length + "]";
		}
	}
}
