/*
 * Drives the app through Host as a user would and checks three things: the stats screen after one
 * endless single-player game with one found word, the help screen's tabs and the intents its
 * support buttons start, and where back leads from each single-device screen. Each test starts its
 * own activity. Every tap or back goes through Host, so the main looper runs before the next
 * assertion.
 */
package com.nornevia.wordhunt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nornevia.wordhunt.fragments.ChallengeScoreFragment;
import com.nornevia.wordhunt.fragments.HelpFragment;
import com.nornevia.wordhunt.fragments.SinglePlayerGameFragment;
import com.nornevia.wordhunt.fragments.SolutionFragmentSinglePlayer;
import com.nornevia.wordhunt.fragments.StatsFragment;
import com.nornevia.wordhunt.fragments.TitleFragment;
import com.nornevia.wordhunt.model.Controller;
import com.nornevia.wordhunt.model.Model;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 10, 11 and 19: the stats and help screens, and back on every single-device screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    @Test
    public void statsScreenShowsPlayedGame() {
        WordHuntActivity activity = Host.start();
        // Switches to the endless mode before the game, so the history row's time-mode text is
        // later checked against a fixed symbol rather than a time.
        Host.tap(activity, R.id.button_mode);
        Fragment game = Host.newGame(activity);
        // Drags across the cells of the first solution word, so exactly one word is found and its
        // score is also the expected high score.
        Model.WordScore word = ((Controller) Host.field(game, "controller")).getSolution().words.get(0);
        Host.drag(game, word.xys);
        Host.tap(activity, R.id.button_done);
        Host.tap(activity, R.id.button_to_title);
        // The stats screen is opened only once the stats file exists, with the looper running
        // meanwhile; waitFor fails after ten seconds if the file never appears.
        Host.waitFor(() -> activity.getFileStreamPath("stats").exists());
        Host.tap(activity, R.id.button_stats);
        assertTrue(Host.screen(activity) instanceof StatsFragment);
        String score = Integer.toString(word.score);
        // Expected label and value for each stats row, in the order of the ids below: one
        // single-player game with one word, so games played, words found and single-player games
        // are 1, and the high score is that word's score.
        String[][] rows = {{"Games played", "1"}, {"Words found", "1"}, {"High score", score},
                {"Single-player games", "1"}, {"Challenges", "0"}, {"Multiplayer games", "0"}, {"Win rate", "n/a"}};
        int[] ids = {R.id.stats_labelvalue_gamesplayed, R.id.stats_labelvalue_wordsfoundtotal,
                R.id.stats_labelvalue_highscore, R.id.stats_labelvalue_singleplayergames, R.id.stats_labelvalue_challenges,
                R.id.stats_labelvalue_multiplayer, R.id.stats_labelvalue_winrate};
        // Every row uses the same label and value ids, so the lookups start from the row view, not
        // from the activity.
        for (int i = 0; i < ids.length; i++) {
            View row = activity.findViewById(ids[i]);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.labelvalue_label)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.labelvalue_value)).getText().toString());
        }
        // The history is expected to hold only this game, shown with the starting language's flag
        // and its single-player score.
        ListView history = activity.findViewById(R.id.stats_list_matchhistory);
        assertEquals(1, history.getCount());
        View match = history.getChildAt(0);
        assertEquals(R.drawable.flag_usa, shadowOf(((ImageView) match.findViewById(R.id.fragment_stats_image_flag))
                .getDrawable()).getCreatedFromResId());
        assertEquals("\u221E", text(match, R.id.fragment_stats_text_timemode));
        assertEquals("Score: " + score, text(match, R.id.fragment_stats_text_score));
        assertEquals("Single player", text(match, R.id.fragment_stats_text_vs));
        // Only checks that a date is shown, since its text depends on when the test runs.
        assertFalse(text(match, R.id.fragment_stats_text_date).isEmpty());
    }

    @Test
    public void helpTabsAndSupportIntents() {
        WordHuntActivity activity = Host.start();
        // The device has a mail app that takes mailto: links.
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers the activity and its mailto filter with the shadow package manager, so a
        // SENDTO intent with a mailto address has an activity to resolve to when the mail button
        // is tapped.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);

        Host.tap(activity, R.id.button_help);
        assertTrue(Host.screen(activity) instanceof HelpFragment);
        // The help fragment's root view holds the TabHost as its first child; the screen opens on
        // the help tab, where the instructions text is found exactly once.
        TabHost tabs = (TabHost) ((ViewGroup) Host.screen(activity).getView()).getChildAt(0);
        assertEquals("helpTab", tabs.getCurrentTabTag());
        ArrayList<View> howTo = new ArrayList<>();
        tabs.findViewsWithText(howTo, activity.getString(R.string.help_instructions), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, howTo.size());
        tabs.setCurrentTabByTag("supportTab"); // Robolectric's TabHost draws no tab buttons to tap
        Host.idle();
        assertEquals("supportTab", tabs.getCurrentTabTag());

        Host.tap(activity, R.id.support_mail);
        // getNextStartedActivity hands back started intents one at a time, in order, so each
        // button's intent is read right after its own tap.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        Host.tap(activity, R.id.support_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Share is expected to be wrapped in a chooser whose EXTRA_INTENT carries the SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Host.tap(activity, R.id.support_rate);
        assertEquals("market://details?id=com.nornevia.wordhunt", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backGoesWhereEachScreenSays() throws Exception {
        WordHuntActivity activity = Host.start();
        // Each of these title buttons must open a screen other than the title, and back must
        // return to the title.
        for (int button : new int[] {R.id.button_help, R.id.button_stats, R.id.button_inbox}) {
            Host.tap(activity, button);
            assertFalse(Host.screen(activity) instanceof TitleFragment);
            Host.back(activity);
            assertTrue(Host.screen(activity) instanceof TitleFragment);
        }
        Host.newGame(activity);
        Host.back(activity);
        assertTrue(Host.screen(activity) instanceof TitleFragment);

        // Host.endClock leaves 0.1 s on the clock and draws until the score screen replaces the
        // game; the solution button is then awaited, because it need not be visible at once.
        Host.endClock(activity, Host.newGame(activity));
        Host.waitFor(() -> activity.findViewById(R.id.score_button_solution).getVisibility() == View.VISIBLE);
        Host.tap(activity, R.id.score_button_solution);
        assertTrue(Host.screen(activity) instanceof SolutionFragmentSinglePlayer);
        Host.back(activity);
        // Back from the solution returns to the score screen, which for this game is expected to
        // show the cannot-challenge label.
        assertTrue(Host.screen(activity) instanceof ChallengeScoreFragment);
        assertEquals(activity.getString(R.string.solution_label_cannotchallenge), Host.text(activity, R.id.invite_text_challenge));
        Host.back(activity);
        // The game stays under the score screen, so back goes to it; two more backs leave the game
        // and then the title, and the activity finishes.
        assertTrue(Host.screen(activity) instanceof SinglePlayerGameFragment);
        Host.back(activity);
        Host.back(activity);
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads the text of a view inside the given row, since list rows repeat the same ids.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
