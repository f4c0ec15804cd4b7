/*
 * Robolectric tests of the Play Games flows as seen from the activity: the sign-in dialogs, the
 * leaderboard intent and new-best text, and the event counts recorded for views, invites and
 * games. Dialog buttons are clicked through answer, which calls Host.idle afterwards.
 */
package com.nornevia.wordhunt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.nornevia.wordhunt.model.Controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Jobs 12 to 14: sign-in and sign-out, leaderboards and events, through the Play Games stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayJobsTest {

    @Test
    public void signOutAndSignInDialogs() {
        WordHuntActivity activity = Host.start();
        // The test starts signed in; the Play Games button shows who is signed in, and its
        // positive button signs out.
        assertTrue(activity.isSignedIn());
        Host.tap(activity, R.id.button_google_play);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You are signed in as Player 1.", shadowOf(dialog).getMessage().toString());
        answer(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.isSignedIn());

        // While signed out, the leaderboards button starts no activity and asks the player to sign
        // in; accepting signs back in as the same player.
        Host.tap(activity, R.id.button_leaderboards);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_signin_message), shadowOf(dialog).getMessage().toString());
        answer(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isSignedIn());
        Host.tap(activity, R.id.button_google_play);
        assertEquals("You are signed in as Player 1.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void leaderboardViewAndNewBestAfterTimedGame() throws Exception {
        WordHuntActivity activity = Host.start();
        Host.tap(activity, R.id.button_leaderboards);
        ShadowActivity.IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
        // The leaderboard intent must target the English timed board; a cancelled result is then
        // fed back to the activity.
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", board.intent.getAction());
        assertEquals(activity.getString(R.string.leaderboard_english_timed), board.intent.getStringExtra("leaderboard_id"));
        shadowOf(activity).receiveResult(board.intent, Activity.RESULT_CANCELED, null);

        // A single found word must be enough for a new all-time high score after a fresh start.
        Fragment game = Host.newGame(activity);
        Host.drag(game, ((Controller) Host.field(game, "controller")).getSolution().words.get(0).xys);
        Host.endClock(activity, game);
        Host.waitFor(() -> activity.findViewById(R.id.highscore_text_newhighscore).getVisibility() == View.VISIBLE);
        assertEquals("New all-time high score!", Host.text(activity, R.id.highscore_text_newhighscore));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.score_image_highscore_notification).getVisibility());
    }

    @Test
    public void viewsAndGamesCountEvents() throws Exception {
        WordHuntActivity activity = Host.start();
        Host.tap(activity, R.id.button_help);
        ((TabHost) ((ViewGroup) Host.screen(activity).getView()).getChildAt(0)).setCurrentTabByTag("supportTab");
        Host.back(activity);
        Host.tap(activity, R.id.button_stats);
        Host.back(activity);
        Host.tap(activity, R.id.button_leaderboards);
        Host.endClock(activity, Host.newGame(activity));
        Host.tap(activity, R.id.score_layout_challenge);
        Host.tap(activity, R.id.invite_button_invite);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The invite opens the player picker with request code 4, and returning player2 as the
        // pick sends the challenge.
        assertEquals(4, picker.requestCode);
        ArrayList<String> players = new ArrayList<>();
        players.add("player2");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("players", players));
        Host.idle();
        // A second timed game, so single-player games are counted twice; its solution view is the
        // single viewed-solution event.
        Host.tap(activity, R.id.button_new_game);
        Host.play(1300, Host.screen(activity));
        Host.endClock(activity, Host.screen(activity));
        Host.tap(activity, R.id.score_layout_challenge);
        Host.tap(activity, R.id.score_button_solution);

        for (int event : new int[] {R.string.event_viewed_help, R.string.event_viewed_support, R.string.event_viewed_statistics,
                R.string.event_viewed_leaderboards, R.string.event_challenge_sent, R.string.event_viewed_solution}) {
            assertEquals(activity.getString(event), 1, Host.eventCount("player1", activity.getString(event)));
        }
        assertEquals(2, Host.eventCount("player1", activity.getString(R.string.event_single_player_game_played)));
    }

    private static void answer(AlertDialog dialog, int button) {
        // Clicks the button, then idles so the dialog's outcome is in place before the next
        // assertion.
        dialog.getButton(button).performClick();
        Host.idle();
    }
}
