/*
 * Checks Stats totals from games added in memory, and that an unreadable stats file loads as an
 * empty history instead of failing.
 */
package com.nornevia.wordhunt.stats;

import static org.junit.Assert.*;

import android.content.Context;

import com.nornevia.wordhunt.multiplayer.GameData.GameType;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stats that the app keeps in its file. */
@RunWith(RobolectricTestRunner.class)
public class StatsAndSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void countsHighscoreAndWinRate() {
        Stats stats = new Stats();
        assertEquals(-1, stats.getHighscore());
        assertEquals(-1, stats.getWinPercentage());

        // A single-player game has no opponent (null, -1, -1) and leaves the win rate at -1, yet
        // it counts toward words found and the highscore.
        stats.addGame(0, 0, GameType.SINGLE_PLAYER, "en", 50, 10, null, -1, -1);
        assertEquals(-1, stats.getWinPercentage());
        // Against B: 30 to 20 is a win, 10 to 40 a loss, 15 to 15 a tie; words found sum to 10 + 5
        // + 2 + 3 = 20.
        stats.addGame(0, 0, GameType.CHALLENGE, "en", 30, 5, "B", 20, 4);
        stats.addGame(0, 0, GameType.MULTI_PLAYER, "nl", 10, 2, "B", 40, 8);
        stats.addGame(0, 0, GameType.MULTI_PLAYER, "nl", 15, 3, "B", 15, 3);

        assertEquals(1, stats.countGames(GameType.SINGLE_PLAYER));
        assertEquals(1, stats.countGames(GameType.CHALLENGE));
        assertEquals(2, stats.countGames(GameType.MULTI_PLAYER));
        assertEquals(20, stats.getTotalWordsFound());
        // The highest own score across all game types, 50 from the single-player game.
        assertEquals(50, stats.getHighscore());
        // one win of three two-player games; the tie counts as not won
        assertEquals(33, stats.getWinPercentage());
        // the match history rows: win, lose, tie
        assertTrue(stats.getGames().get(1).myWin());
        assertFalse(stats.getGames().get(2).myWin() || stats.getGames().get(2).tie());
        assertTrue(stats.getGames().get(3).tie());
    }

    @Test
    public void corruptStatsFileLoadsAsNoGames() throws Exception {
        try (FileOutputStream out = context.openFileOutput("stats", Context.MODE_PRIVATE)) {
            out.write(new byte[] { 1, 2, 3, 4 });
        }
        // Four stray bytes are not a valid stats file; loadStats returns stats with no games
        // rather than throwing.
        assertTrue(StatsIO.loadStats(context).getGames().isEmpty());
    }
}
