package com.nornevia.wordhunt.stats;

import static org.junit.Assert.*;

import android.content.Context;

import com.nornevia.wordhunt.multiplayer.GameData.GameType;
import com.nornevia.wordhunt.settings.GameSettings;
import com.nornevia.wordhunt.settings.SettingsHelper;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the app keeps in its files and preferences: stats and settings. */
@RunWith(RobolectricTestRunner.class)
public class StatsAndSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void countsHighscoreAndWinRate() {
        Stats stats = new Stats();
        assertEquals(-1, stats.getHighscore());
        assertEquals(-1, stats.getWinPercentage());

        stats.addGame(0, 0, GameType.SINGLE_PLAYER, "en", 50, 10, null, -1, -1);
        assertEquals(-1, stats.getWinPercentage());
        stats.addGame(0, 0, GameType.CHALLENGE, "en", 30, 5, "B", 20, 4);
        stats.addGame(0, 0, GameType.MULTI_PLAYER, "nl", 10, 2, "B", 40, 8);
        stats.addGame(0, 0, GameType.MULTI_PLAYER, "nl", 15, 3, "B", 15, 3);

        assertEquals(1, stats.countGames(GameType.SINGLE_PLAYER));
        assertEquals(1, stats.countGames(GameType.CHALLENGE));
        assertEquals(2, stats.countGames(GameType.MULTI_PLAYER));
        assertEquals(20, stats.getTotalWordsFound());
        assertEquals(50, stats.getHighscore());
        // one win of three two-player games; the tie counts as not won
        assertEquals(33, stats.getWinPercentage());
        // the match history rows: win, lose, tie
        assertTrue(stats.getGames().get(1).myWin());
        assertFalse(stats.getGames().get(2).myWin() || stats.getGames().get(2).tie());
        assertTrue(stats.getGames().get(3).tie());
    }

    @Test
    public void statsFileRoundTripAndCorruptFile() throws Exception {
        assertTrue("no file yet", StatsIO.loadStats(context).getGames().isEmpty());
        Stats stats = new Stats();
        stats.addGame(0, 1, GameType.CHALLENGE, "fr", 42, 7, "B", 30, 6);
        StatsIO.saveStats(context, stats);

        Stats back = StatsIO.loadStats(context);
        assertEquals(1, back.getGames().size());
        Stats.Game g = back.getGames().get(0);
        assertEquals(GameType.CHALLENGE, g.getGameType());
        assertEquals("fr", g.getLanguageCode());
        assertEquals(1, g.getGameMode());
        assertEquals(42, g.getScore());
        assertEquals("B", g.getOpponentName());
        assertEquals(30, g.getOpponentScore());
        assertTrue(g.myWin());

        try (FileOutputStream out = context.openFileOutput("stats", Context.MODE_PRIVATE)) {
            out.write(new byte[] { 1, 2, 3, 4 });
        }
        assertTrue(StatsIO.loadStats(context).getGames().isEmpty());
    }

    @Test
    public void settingsDefaultAndRoundTrip() {
        SettingsHelper helper = new SettingsHelper(context);
        GameSettings s = helper.loadSettings();
        assertEquals("en", s.getLanguageCode());
        assertTrue(s.isSoundEnabled());
        assertEquals(GameSettings.MODE_TIMED, s.getMode());

        helper.storeSettings(new GameSettings("es", false, GameSettings.MODE_INFINITE));
        s = new SettingsHelper(context).loadSettings();
        assertEquals("es", s.getLanguageCode());
        assertFalse(s.isSoundEnabled());
        assertEquals(GameSettings.MODE_INFINITE, s.getMode());
    }
}
