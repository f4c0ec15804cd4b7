package com.nornevia.wordhunt.model.gamegen;

import static org.junit.Assert.*;

import com.nornevia.wordhunt.lexicon.TrieLexicon;
import com.nornevia.wordhunt.lexicon.TrieLexiconTest;
import com.nornevia.wordhunt.model.Model;
import com.nornevia.wordhunt.model.TileSet;
import com.nornevia.wordhunt.model.TileSet.Tile;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SolverTest {

    /** c=3 a=1 t=2 qu=7 i=1 e=1 */
    public static final TileSet TILES = new TileSet("acetiqu".toCharArray(), new Tile[] {
            new Tile(1, "c".toCharArray(), 3), new Tile(2, "a".toCharArray(), 1), new Tile(3, "t".toCharArray(), 2),
            new Tile(4, "qu".toCharArray(), 7), new Tile(5, "i".toCharArray(), 1), new Tile(6, "e".toCharArray(), 1) });

    /** x=0: c a t / x=1: qu i e */
    public static int[][] board() {
        // The board is indexed [x][y], with each x a column of three tiles.
        return new int[][] { { 1, 2, 3 }, { 4, 5, 6 } };
    }

    /** "act", "ace", "ice" have their letters but no adjacent path; "tat" needs a tile twice. */
    public static TrieLexicon lexicon() {
        // "zoo" uses no tile on the board at all.
        return TrieLexiconTest.trie("cat", "act", "quit", "quite", "tie", "tea", "at", "tat", "zoo", "ace", "ice");
    }

    @Test
    public void findsExactlyTheWordsOnTheBoardScoredAndOrdered() {
        // quite: (7 + 1 + 2 + 1) × 5 = 55. tea and tie both score 4 × 3 = 12, so tea comes first
        // alphabetically. at: 3 × 2 = 6.
        Solution solution = new Solver(lexicon(), TILES.tileMap).solve(board());

        List<String> found = new ArrayList<>();
        for (Model.WordScore ws : solution.words) found.add(ws.word + "=" + ws.score);
        // score = sum of tile values × characters; highest first, ties alphabetical
        assertEquals("[quite=55, quit=40, cat=18, tea=12, tie=12, at=6]", found.toString());

        Model.WordScore quite = solution.words.get(0);
        // Tile ids follow path order.
        assertArrayEquals(new int[] { 4, 5, 3, 6 }, quite.tileIds);
        // t at (0,2) is diagonal to i at (1,1), so the path crosses columns.
        int[][] path = { { 1, 0 }, { 1, 1 }, { 0, 2 }, { 1, 2 } };
        for (int i = 0; i < path.length; i++) {
            assertEquals(path[i][0], quite.xys[i].x);
            assertEquals(path[i][1], quite.xys[i].y);
        }
    }
}
