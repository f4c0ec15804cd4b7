/*
 * Robolectric tests that drive WordHuntActivity through the Host helpers: they start or restart
 * the activity, tap views by id, drag a path of cells, advance play and poll with waitFor. They
 * then assert on visible views and on private fields read by name, such as controller, model,
 * world and selected.
 */
package com.nornevia.wordhunt;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nornevia.wordhunt.fragments.ChallengeScoreFragment;
import com.nornevia.wordhunt.fragments.SinglePlayerGameFragment;
import com.nornevia.wordhunt.fragments.SolutionFragmentMultiplayer;
import com.nornevia.wordhunt.fragments.SolutionFragmentSinglePlayer;
import com.nornevia.wordhunt.model.Controller;
import com.nornevia.wordhunt.model.Model;
import com.nornevia.wordhunt.model.XY;
import com.nornevia.wordhunt.powerups.PowerupType;
import com.nornevia.wordhunt.stats.StatsIO;
import com.nornevia.wordhunt.ui.views.FancyText;
import com.nornevia.wordhunt.ui.views.PowerupIcon;
import com.nornevia.wordhunt.world.World;
import com.nornevia.wordhunt.world.WorldUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 5 to 9: the timed and endless games, power-ups, the score screen and the solution screen. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    @Test
    public void timedGameScoresWordsAndEndsAtZero() {
        WordHuntActivity activity = Host.start();
        Host.tap(activity, R.id.button_single_player);
        Fragment game = Host.screen(activity);
        assertTrue(game instanceof SinglePlayerGameFragment);
        TextView clock = activity.findViewById(R.id.game_text_timer);
        Controller controller = (Controller) Host.field(game, "controller");
        assertEquals(4, controller.getGameData().getTileIds().length);
        assertEquals(4, controller.getGameData().getTileIds()[0].length);
        int total = controller.getTotalWords();
        assertTrue(total >= 100);
        Host.play(600, game);
        assertEquals("01:00", clock.getText().toString());
        Host.play(1000, game);
        assertTrue(clock.getText().toString().startsWith("00:5"));

        // Dragging the first solution word must set the score to exactly that word's score and the
        // counter to 1 of the total.
        Model.WordScore word = controller.getSolution().words.get(0);
        Host.drag(game, word.xys);
        assertEquals(Integer.toString(word.score), Host.text(activity, R.id.game_text_score));
        assertEquals("1 / " + total + " found", Host.text(activity, R.id.game_text_foundwords));
        // A single cell whose letters are not a word plays the wrong-word sound and leaves the
        // score unchanged.
        Host.drag(game, nonWord(controller));
        assertTrue(Host.sounds(activity).wasResourcePlayed(R.raw.wrong_word));
        assertEquals(Integer.toString(word.score), Host.text(activity, R.id.game_text_score));

        // Play advances in 500 ms steps until the screen changes. The wall-clock check requires
        // the game to last more than 55 s of real time, so this test runs for about a minute.
        long start = System.currentTimeMillis();
        while (Host.screen(activity) == game) {
            Host.play(500, game);
        }
        assertTrue(System.currentTimeMillis() - start > 55000);
        assertEquals("00:00", clock.getText().toString());
        assertTrue(Host.screen(activity) instanceof ChallengeScoreFragment);
        // The finished game is saved to stats; waitFor polls until exactly one stored game is read
        // back.
        Host.waitFor(() -> loadGames(activity) == 1);
    }

    @Test
    public void endlessGameEndsWithDone() {
        WordHuntActivity activity = Host.start();
        Host.tap(activity, R.id.button_mode);
        Fragment game = Host.newGame(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.game_text_timer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.game_layout_powerups).getVisibility());
        Host.play(1000, game);
        assertNull(Host.field(Host.field(game, "gameTimer"), "timerThread"));
        // Done ends the endless game, and its score screen shows no power-up image.
        Host.tap(activity, R.id.button_done);
        assertTrue(Host.screen(activity) instanceof ChallengeScoreFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.score_image_powerup).getVisibility());
    }

    @Test
    public void powerupsAreAwardedKeptAndSpent() throws Exception {
        WordHuntActivity first = Host.start();
        Host.dropNext(first, PowerupType.EXTRA_TIME);
        Host.endClock(first, Host.newGame(first));
        Host.waitFor(() -> first.findViewById(R.id.score_text_powerup_earned).getVisibility() == View.VISIBLE);
        for (PowerupType type : new PowerupType[] {PowerupType.LETTER_MULTIPLIER, PowerupType.HINT}) {
            Host.dropNext(first, type);
            Host.tap(first, R.id.button_new_game);
            Fragment game = Host.screen(first);
            Host.play(1300, game);
            Host.endClock(first, game);
        }

        // After a restart each of the three icons shows 1, so the awards persist across activity
        // instances.
        WordHuntActivity activity = Host.restart();
        Fragment game = Host.newGame(activity);
        for (int id : new int[] {R.id.powerup_extra_time, R.id.powerup_multiplier, R.id.powerup_hint}) {
            assertEquals(1, ((PowerupIcon) activity.findViewById(id)).getAmount());
        }
        Host.tap(activity, R.id.powerup_extra_time);
        Host.play(200, game);
        // Extra time lifts the clock above one minute: after 200 ms it still reads 01:1x.
        assertTrue(Host.text(activity, R.id.game_text_timer).startsWith("01:1"));

        Host.tap(activity, R.id.powerup_multiplier);
        Controller controller = (Controller) Host.field(game, "controller");
        Model model = (Model) Host.field(controller, "model");
        int multiplied = 0;
        for (Model.Cell[] column : model.field) {
            for (Model.Cell cell : column) {
                multiplied += cell.getMultiplier() > 0 ? 1 : 0;
            }
        }
        // The multiplier marks exactly two cells.
        assertEquals(2, multiplied);
        Model.WordScore word = null;
        // Picks the last solution word that passes over a marked cell, so dragging it must score
        // more than its base score.
        for (Model.WordScore w : controller.getSolution().words) {
            for (XY xy : w.xys) {
                word = model.field[xy.x][xy.y].getMultiplier() > 0 ? w : word;
            }
        }
        Host.drag(game, word.xys);
        assertTrue(Integer.parseInt(Host.text(activity, R.id.game_text_score)) > word.score);

        Host.tap(activity, R.id.powerup_hint);
        World world = (World) Host.field(game, "world");
        // The hint lights some letters and then clears them; both waits are needed to see the
        // whole cycle.
        Host.waitFor(() -> countSelected(world) > 0);
        Host.waitFor(() -> countSelected(world) == 0);

        // Each use spends the one power-up held, and the zero counts survive another restart.
        for (int id : new int[] {R.id.powerup_extra_time, R.id.powerup_multiplier, R.id.powerup_hint}) {
            assertEquals(0, ((PowerupIcon) activity.findViewById(id)).getAmount());
        }
        activity = Host.restart();
        for (PowerupType type : PowerupType.values()) {
            assertEquals(0, activity.getPowerupManager().getAmount(type));
        }
    }

    @Test
    public void scoreScreenShowsScoreAndSkipsReveal() throws Exception {
        WordHuntActivity activity = Host.start();
        Host.dropNext(activity, PowerupType.HINT);
        Fragment game = Host.newGame(activity);
        Model.WordScore word = ((Controller) Host.field(game, "controller")).getSolution().words.get(0);
        Host.drag(game, word.xys);
        Host.endClock(activity, game);
        View box = activity.findViewById(R.id.player_score_1);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.score_image_powerup).getVisibility());
        Host.tap(activity, R.id.score_layout_challenge);
        for (int id : new int[] {R.id.score_button_solution, R.id.score_image_powerup, R.id.score_text_powerup_earned,
                R.id.highscore_text_newhighscore}) {
            assertEquals(activity.getResources().getResourceEntryName(id), View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, box.findViewById(R.id.player_score_text_score_value).getVisibility());
        assertEquals("Player 1", ((TextView) box.findViewById(R.id.player_score_text_player_name)).getText().toString());
        assertEquals(Integer.toString(word.score), ((FancyText) box.findViewById(R.id.player_score_text_score_value)).getText());
        // Setting null text and then measuring must not fail, and getText then returns null.
        FancyText cleared = box.findViewById(R.id.player_score_text_score_value);
        cleared.setText(null);
        cleared.measure(0, 0);
        assertNull(cleared.getText());
        // A single-player result hides the second player's box and shows the invite box instead.
        assertEquals(View.GONE, activity.findViewById(R.id.player_score_2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_score_invite).getVisibility());
        Host.tap(activity, R.id.button_new_game);
        assertTrue(Host.screen(activity) instanceof SinglePlayerGameFragment);
    }

    @Test
    public void solutionScreenListsWordsAndLightsTappedWord() {
        WordHuntActivity activity = Host.start();
        Host.tap(activity, R.id.button_mode);
        Fragment game = Host.newGame(activity);
        Controller controller = (Controller) Host.field(game, "controller");
        Host.drag(game, controller.getSolution().words.get(0).xys);
        Host.tap(activity, R.id.button_done);
        Host.waitFor(() -> activity.findViewById(R.id.score_button_solution).getVisibility() == View.VISIBLE);
        Host.tap(activity, R.id.score_button_solution);
        Fragment solution = Host.screen(activity);
        assertTrue(solution instanceof SolutionFragmentSinglePlayer);
        ListView all = activity.findViewById(R.id.listview_game_results_words);
        assertEquals(controller.getTotalWords(), all.getCount());
        Model.WordScore first = controller.getSolution().words.get(0);
        assertEquals(first.word, ((TextView) all.getChildAt(0).findViewById(R.id.wordscore_word)).getText().toString());
        assertEquals(Integer.toString(first.score), ((TextView) all.getChildAt(0).findViewById(R.id.wordscore_score)).getText().toString());
        assertEquals(1, ((ListView) activity.findViewById(R.id.listview_game_results_my_words)).getCount());
        Model.WordScore word = controller.getSolution().words.get(2);
        // Tapping row 2 must select exactly the letters of solution word 2: each of its cells is
        // selected, and the total selected equals its length.
        all.performItemClick(all.getChildAt(2), 2, 2);
        World world = (World) Host.field(solution, "world");
        for (XY xy : word.xys) {
            assertTrue((Boolean) Host.field(world.getLayer(WorldUtils.LETTERS).get(WorldUtils.getLetterKey(xy)), "selected"));
        }
        assertEquals(word.xys.length, countSelected(world));
    }

    @Test
    public void multiplayerSolutionListsBothPlayersWords() throws Exception {
        WordHuntActivity a = Host.start();
        WordHuntActivity b = TwoPlayers.second();
        Host.tap(a, R.id.button_multiplayer);
        TwoPlayers.answer(a, "SELECT_OPPONENTS_REAL_TIME", TwoPlayers.picked(b));
        Host.tap(b, R.id.button_inbox);
        TwoPlayers.tapRow(b, 0);
        TwoPlayers.answer(a, "SHOW_WAITING_ROOM", new Intent());
        Fragment gameA = Host.screen(a), gameB = Host.screen(b);
        Host.play(1300, gameA, gameB);
        Controller controller = (Controller) Host.field(gameA, "controller");
        // Each player finds a different word, so each side's list on A's solution screen holds one
        // word.
        Host.drag(gameA, controller.getSolution().words.get(0).xys);
        Host.drag(gameB, controller.getSolution().words.get(1).xys);
        Host.shortenClock(gameB);
        Host.endClock(a, gameA);
        Host.waitFor(() -> a.findViewById(R.id.score_button_solution).getVisibility() == View.VISIBLE);
        Host.tap(a, R.id.score_button_solution);
        Fragment solution = Host.screen(a);
        assertTrue(solution instanceof SolutionFragmentMultiplayer);
        ListView all = a.findViewById(R.id.listview_game_results_words);
        assertEquals(controller.getTotalWords(), all.getCount());
        assertEquals(1, ((ListView) a.findViewById(R.id.listview_game_results_my_words)).getCount());
        assertEquals(1, ((ListView) a.findViewById(R.id.listview_game_results_opp_words)).getCount());
        all.performItemClick(all.getChildAt(2), 2, 2);
        assertEquals(controller.getSolution().words.get(2).xys.length, countSelected((World) Host.field(solution, "world")));
        // Back from the multiplayer solution returns to the score screen, and A's multiplayer-game
        // event has been counted once.
        Host.back(a);
        assertTrue(Host.screen(a) instanceof ChallengeScoreFragment);
        String played = a.getString(R.string.event_multi_player_game_played);
        assertEquals(1, Host.eventCount(a.getPlayerId(), played));
    }

    /**
     * Walks the cells of row y = 0 by x and returns the first whose letters alone are not a word.
     * The loop has no upper bound, so such a cell must exist.
     */
    private static XY nonWord(Controller controller) {
        Model model = (Model) Host.field(controller, "model");
        for (int x = 0; ; x++) {
            String letters = new String(model.field[x][0].getChars());
            if (!model.lexicon.isWord(letters)) {
                return new XY(x, 0);
            }
        }
    }

    /**
     * Counts the letters in the LETTERS layer whose private selected field is true.
     */
    private static int countSelected(World world) {
        int selected = 0;
        for (Object letter : world.getLayer(WorldUtils.LETTERS).getObjects().values()) {
            selected += (Boolean) Host.field(letter, "selected") ? 1 : 0;
        }
        return selected;
    }

    private static int loadGames(WordHuntActivity activity) {
        try {
            return StatsIO.loadStats(activity).getGames().size();
        } catch (java.io.IOException e) {
            // A failed stats read becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }
}
