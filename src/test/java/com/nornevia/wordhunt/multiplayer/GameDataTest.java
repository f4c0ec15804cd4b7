/*
 * Checks when a challenge has a result: not with my words alone, not once an opponent without a
 * word list is added, and only after the opponent's list arrives; from then on the result follows
 * the two totals as the opponent's words grow.
 */
package com.nornevia.wordhunt.multiplayer;

import static org.junit.Assert.*;

import com.nornevia.wordhunt.model.Model.WordScore;
import com.nornevia.wordhunt.model.XY;
import com.nornevia.wordhunt.multiplayer.GameData.GameType;
import com.nornevia.wordhunt.multiplayer.GameData.PlayerScore;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class GameDataTest {

    private static final WordScore CAT = new WordScore("cat", new int[] { 1, 2, 3 },
            new XY[] { new XY(0, 0), new XY(0, 1), new XY(0, 2) }, 18);
    private static final WordScore AT = new WordScore("at", new int[] { 2, 3 }, new XY[] { new XY(0, 1), new XY(0, 2) }, 6);

    /**
     * Joins the three outcome flags, so "" means no result and a string such as "wintie" would
     * show two flags set at once.
     */
    private static String result(GameData gd) {
        return (gd.myWin() ? "win" : "") + (gd.tie() ? "tie" : "") + (gd.opponentWin() ? "lose" : "");
    }

    @Test
    public void resultsOnlyOnceBothSidesHaveWords() {
        GameData gd = new GameData(GameType.CHALLENGE, "me", "Me", "en", new int[][] { { 1, 2, 3 } }, 0);
        gd.add(CAT);
        assertFalse(gd.challengeComplete());
        assertEquals("", result(gd));

        // a challenged player who has not played yet has no word list
        PlayerScore opp = new PlayerScore("p2", "them", "Them", null, 0, false);
        gd.getScores().add(opp);
        assertSame(opp, gd.getOpponentScore());
        assertFalse(gd.challengeComplete());
        assertEquals("", result(gd));

        gd.setOpponentScore(new ArrayList<>(Arrays.asList(AT)));
        opp.calculateScore();
        assertTrue(gd.challengeComplete());
        assertEquals("win", result(gd));
        // The opponent's 6 + 12 = 18 against my 18 is a tie; adding AT again makes 24 and a loss,
        // so add takes a word already in the list.
        opp.add(new WordScore("act", new int[] { 2, 1, 3 }, null, 12));
        assertEquals("tie", result(gd));
        opp.add(AT);
        assertEquals("lose", result(gd));
    }
}
