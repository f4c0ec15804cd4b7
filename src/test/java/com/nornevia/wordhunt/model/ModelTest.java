/*
 * Exercises Model on a three-column board built from SolverTest's tiles and lexicon: how touches
 * extend, keep or drop the selected path, how a finished path is scored and recorded once, and,
 * through a Controller, how the letter multiplier power-up marks cells. The shared SelectionResult
 * is written by every select call, so each assertion reads what the most recent touch did.
 */
package com.nornevia.wordhunt.model;

import static org.junit.Assert.*;

import com.nornevia.wordhunt.model.gamegen.GeneratedGame;
import com.nornevia.wordhunt.model.gamegen.Solver;
import com.nornevia.wordhunt.model.gamegen.SolverTest;
import com.nornevia.wordhunt.multiplayer.GameData;
import com.nornevia.wordhunt.multiplayer.GameData.GameType;

import java.lang.reflect.Proxy;

import org.junit.Test;

/** Tiles and words of SolverTest, x=0: c a t / x=1: qu i e / x=2: t a c. */
public class ModelTest {

    private final Model model = new Model(SolverTest.lexicon(), SolverTest.TILES,
            new GameData(GameType.SINGLE_PLAYER, "me", "Me", "en", new int[][] { { 1, 2, 3 }, { 4, 5, 6 }, { 3, 2, 1 } }, 0),
            new Solver(SolverTest.lexicon(), SolverTest.TILES.tileMap).solve(SolverTest.board()));
    private final Model.SelectionResult result = new Model.SelectionResult(null, null);

    /**
     * Takes x, y pairs and selects each cell in turn.
     */
    private void path(int... xy) {
        for (int i = 0; i < xy.length; i += 2) model.select(xy[i], xy[i + 1], result);
    }

    @Test
    public void selectionFollowsAdjacentCellsOnly() {
        // (0,0) then the diagonal (1,1) gives a path of two cells.
        path(0, 0, 1, 1);
        assertSame(model.field[1][1], result.selected);
        assertEquals(2, model.selectedIdx);

        // staying on the last cell and touching outside the board change nothing
        path(1, 1);
        // (4,0) lies past the third column.
        path(4, 0);
        assertNull(result.selected);
        assertNull(result.cleared);
        assertEquals(2, model.selectedIdx);

        // a jump to a non-adjacent cell drops the whole path, in path order
        path(1, 2, 1, 0);
        assertEquals(3, result.cleared.length);
        assertSame(model.field[0][0], result.cleared[0]);
        assertEquals(0, model.selectedIdx);
        assertFalse(model.field[1][2].isSelected());
        path(0, 0, 2, 0);
        assertEquals(1, result.cleared.length);
        assertEquals(0, model.selectedIdx);

        // going back onto a cell already on the path drops the path too
        path(0, 0, 0, 1, 0, 0);
        assertEquals(2, result.cleared.length);
        assertEquals(0, model.selectedIdx);
        assertFalse(model.field[0][0].isSelected());
    }

    @Test
    public void checkWordScoresEachWordOnceWithMultipliers() {
        path(0, 0, 0, 1, 0, 2);
        Model.WordScore cat = model.checkWord();
        assertEquals("cat", cat.word);
        // (3 + 1 + 2) × 3 characters = 18.
        assertEquals(18, cat.score);
        // The same path again is refused because the word is already among the found words.
        assertNull("found twice", model.checkWord());
        model.clearSelection();

        path(0, 1, 0, 0);
        assertNull("not a word", model.checkWord());
        model.clearSelection();

        // a multi-char tile with a ×3 multiplier: (7×3 + 1 + 2) × 4 chars
        model.field[1][0].setMultiplier(3);
        // qu at (1,0), i at (1,1) and t at (0,2), joined by diagonal steps.
        path(1, 0, 1, 1, 0, 2);
        Model.WordScore quit = model.checkWord();
        assertEquals("quit", quit.word);
        assertEquals(96, quit.score);

        GameData.PlayerScore mine = model.getGameData().getMyScore();
        assertEquals(2, mine.getWords().size());
        // The score sheet holds both words and their sum, 114.
        assertEquals(18 + 96, mine.getScore());
        assertEquals(2, model.foundWords.size());
    }

    @Test
    public void aSecondLetterMultiplierStillMarksTwoCells() {
        Controller controller = new Controller(null, SolverTest.lexicon(), SolverTest.TILES, "me", "Me", 0, "en", null,
                null);
        controller.newGame(null, GameType.SINGLE_PLAYER, new GeneratedGame(SolverTest.board(),
                new Solver(SolverTest.lexicon(), SolverTest.TILES.tileMap).solve(SolverTest.board())));
        Model[] updated = new Model[1];
        // A dynamic proxy stands in for the listener: it keeps the Model passed to
        // multiplierUpdated and returns null for every other call.
        controller.addListener((ControllerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ControllerListener.class }, (proxy, method, args) -> {
                    if (method.getName().equals("multiplierUpdated")) updated[0] = (Model) args[0];
                    return null;
                }));
        // a second use clears the first one's marks
        controller.setMultiplier();
        controller.setMultiplier();
        // Counts cells carrying a multiplier; after the two uses exactly two remain, each ×2 or
        // ×3.
        int marked = 0;
        for (Model.Cell[] column : updated[0].field) {
            for (Model.Cell c : column) {
                if (c.getMultiplier() != 0) {
                    marked++;
                    assertTrue(c.getMultiplier() == 2 || c.getMultiplier() == 3);
                }
            }
        }
        assertEquals(2, marked);
    }
}
