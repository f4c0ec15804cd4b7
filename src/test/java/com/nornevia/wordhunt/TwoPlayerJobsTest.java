/*
 * Plays each multiplayer path with two activities in one test, a from Host.start and b from
 * second, and checks that what one player does shows on the other. The paths are real-time games
 * by invitation and by quick match, the inbox rows and score screen of a sent challenge, and a
 * turn-based challenge played in turn and then left. Picker and waiting-room results are handed in
 * with answer, both boards are drawn together with Host.play, and score boxes and inbox rows are
 * compared as single strings.
 */
package com.nornevia.wordhunt;

import static com.nornevia.wordhunt.TwoPlayers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.nornevia.wordhunt.fragments.ChallengeScoreFragment;
import com.nornevia.wordhunt.fragments.InboxFragment;
import com.nornevia.wordhunt.fragments.MultiPlayerGameFragment;
import com.nornevia.wordhunt.fragments.SinglePlayerGameFragment;
import com.nornevia.wordhunt.fragments.TitleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TwoPlayerJobsTest {

    @Test
    public void realTimeGameByInvitation() throws Exception {
        WordHuntActivity a = Host.start();
        WordHuntActivity b = second();
        Host.tap(a, R.id.button_mode);
        Host.tap(a, R.id.button_multiplayer);
        // Answers a's opponent picker with b chosen, which is expected to show b's invitation
        // notice and an invitation row in b's inbox.
        answer(a, "SELECT_OPPONENTS_REAL_TIME", picked(b));
        assertEquals(View.VISIBLE, b.findViewById(R.id.text_invitations).getVisibility());
        Host.tap(b, R.id.button_inbox);
        assertTrue(Host.screen(b) instanceof InboxFragment);
        assertEquals(b.getString(R.string.inbox_status_invitation), Host.text(b, R.id.inbox_item_text_status));
        tapRow(b, 0);
        // the waiting room covers a's screen, so its answer arrives before a is back
        Host.covered(() -> answer(a, "SHOW_WAITING_ROOM", new Intent()));
        Fragment gameA = Host.screen(a), gameB = Host.screen(b);
        assertTrue(gameA instanceof MultiPlayerGameFragment);
        assertTrue(gameB instanceof MultiPlayerGameFragment);
        // Both boards are drawn together for 1.5 s, so that each game is in and running; both
        // players must then hold the same tiles.
        Host.play(1500, gameA, gameB);
        assertTrue(Arrays.deepEquals(controller(a).getGameData().getTileIds(), controller(b).getGameData().getTileIds()));
        assertEquals(0, controller(a).getGameData().getTimeMode());
        // Keeps b's first board to show later that the rematch deals a new one.
        int[][] first = controller(b).getGameData().getTileIds();
        assertEquals("0", Host.text(b, R.id.game_text_score_opponent));
        // Host.drag idles the looper after the finger lifts, so a's new score must already show as
        // b's opponent score.
        Host.drag(gameA, controller(a).getSolution().words.get(0).xys);
        String scoreA = Host.text(a, R.id.game_text_score);
        assertEquals(scoreA, Host.text(b, R.id.game_text_score_opponent));
        // Both clocks are cut to 0.1 s and both boards are drawn for a second, enough for each to
        // reach the score screen.
        Host.shortenClock(gameA);
        Host.shortenClock(gameB);
        Host.play(1000, gameA, gameB);
        assertTrue(Host.screen(a) instanceof ChallengeScoreFragment);
        assertTrue(Host.screen(b) instanceof ChallengeScoreFragment);
        Host.tap(a, R.id.score_layout_challenge);
        Host.tap(b, R.id.score_layout_challenge);
        // Each player sees themselves in the first box and the other player in the second, so the
        // boxes are mirrored, and the one who found a word is crowned.
        assertEquals(box(a, R.id.player_score_1), box(b, R.id.player_score_2));
        assertEquals(box(a, R.id.player_score_2), box(b, R.id.player_score_1));
        assertEquals("Player 1 " + scoreA + " crowned", box(a, R.id.player_score_1));
        assertEquals("Player 2 0", box(a, R.id.player_score_2));
        // Both players ask for a rematch, which is expected to give both the same new board.
        Host.tap(a, R.id.button_rematch);
        Host.tap(b, R.id.button_rematch);
        gameA = Host.screen(a);
        gameB = Host.screen(b);
        assertTrue(gameA instanceof MultiPlayerGameFragment);
        assertTrue(gameB instanceof MultiPlayerGameFragment);
        assertTrue(Arrays.deepEquals(controller(a).getGameData().getTileIds(), controller(b).getGameData().getTileIds()));
        assertFalse(Arrays.deepEquals(first, controller(b).getGameData().getTileIds()));
        // b leaving the rematch with back is expected to show the opponent-left dialog.
        Host.back(b);
        AlertDialog left = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(left.isShowing());
        assertEquals(a.getString(R.string.dialog_opp_left_message), shadowOf(left).getMessage());
    }

    @Test
    public void quickMatch() throws Exception {
        WordHuntActivity a = Host.start();
        WordHuntActivity b = second();
        Host.tap(a, R.id.button_inbox);
        Host.tap(b, R.id.button_inbox);
        // Both players ask for a quick match, the waiting rooms are answered in turn with b first,
        // and both then land in the same game.
        Host.tap(a, R.id.inbox_button_quickmatch);
        Host.tap(b, R.id.inbox_button_quickmatch);
        answer(b, "SHOW_WAITING_ROOM", new Intent());
        answer(a, "SHOW_WAITING_ROOM", new Intent());
        Fragment gameA = Host.screen(a), gameB = Host.screen(b);
        assertTrue(gameA instanceof MultiPlayerGameFragment);
        assertTrue(gameB instanceof MultiPlayerGameFragment);
        Host.play(1500, gameA, gameB);
        assertTrue(Arrays.deepEquals(controller(a).getGameData().getTileIds(), controller(b).getGameData().getTileIds()));
        // A word found by b shows as a's opponent score, the reverse direction of the invitation
        // test.
        Host.drag(gameB, controller(b).getSolution().words.get(0).xys);
        assertEquals(Host.text(b, R.id.game_text_score), Host.text(a, R.id.game_text_score_opponent));
    }

    @Test
    public void inbox() throws Exception {
        WordHuntActivity a = Host.start();
        WordHuntActivity b = second();
        Host.tap(a, R.id.button_single_player);
        // a plays a timed game, then sends its board to b as a turn-based challenge.
        playTimedGame(a, 1);
        Host.tap(a, R.id.invite_button_invite);
        answer(a, "SELECT_OPPONENTS_TURN_BASED", picked(b));
        Host.tap(a, R.id.button_to_title);
        Host.tap(a, R.id.button_inbox);
        // The row reads as one string of opponent, state and time; since b has not played yet, it
        // is their turn.
        assertEquals("Player 2 Their turn Just now", row(a, 0));
        tapRow(a, 0);
        assertTrue(Host.screen(a) instanceof ChallengeScoreFragment);
        // b's score is shown as a question mark until b plays.
        assertEquals("Player 2 ?", box(a, R.id.player_score_2));
        // the opponent has not played yet, so the solution is withheld
        Host.tap(a, R.id.score_button_solution);
        assertEquals(a.getString(R.string.dialog_cant_show_solution_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The tap only shows a dialog, and the score screen stays.
        assertTrue(Host.screen(a) instanceof ChallengeScoreFragment);
        Host.back(a);
        assertTrue(Host.screen(a) instanceof InboxFragment);
        Host.back(a);
        assertTrue(Host.screen(a) instanceof TitleFragment);
        Host.tap(b, R.id.button_inbox);
        // b's inbox is expected to show the same challenge as an invitation from a.
        assertEquals("Player 1 Invites you Just now", row(b, 0));
    }

    @Test
    public void challenge() throws Exception {
        WordHuntActivity a = Host.start();
        WordHuntActivity b = second();
        Host.tap(a, R.id.button_single_player);
        // Keeps a's board so that b can be checked to play the very same tiles.
        int[][] board = controller(a).getGameData().getTileIds();
        String scoreA = playTimedGame(a, 1);
        Host.tap(a, R.id.invite_button_invite);
        answer(a, "SELECT_OPPONENTS_TURN_BASED", picked(b));
        assertEquals(a.getString(R.string.score_label_challengesent), Host.text(a, R.id.invite_text_challenge));
        assertEquals("Player 2", Host.text(a, R.id.invite_text_opponent_name));
        Host.tap(b, R.id.button_inbox);
        tapRow(b, 0);
        // Opening the challenge puts b straight into a single-player game on a's board.
        assertTrue(Host.screen(b) instanceof SinglePlayerGameFragment);
        assertTrue(Arrays.deepEquals(board, controller(b).getGameData().getTileIds()));
        String scoreB = playTimedGame(b, 2);
        Host.tap(b, R.id.score_layout_challenge);
        // On b's score screen b is in the first box and is expected to be crowned; on a's screen,
        // after the inbox shows the challenge as finished, the same boxes are swapped.
        assertEquals("Player 2 " + scoreB + " crowned", box(b, R.id.player_score_1));
        assertEquals("Player 1 " + scoreA, box(b, R.id.player_score_2));
        Host.tap(a, R.id.button_to_title);
        Host.tap(a, R.id.button_inbox);
        assertEquals("Player 2 Finished Just now", row(a, 0));
        tapRow(a, 0);
        Host.tap(a, R.id.score_layout_challenge);
        assertEquals("Player 1 " + scoreA, box(a, R.id.player_score_1));
        assertEquals("Player 2 " + scoreB + " crowned", box(a, R.id.player_score_2));

        // Second round: a sends a new challenge, and b opens it and backs out without playing.
        Host.tap(a, R.id.button_new_game);
        playTimedGame(a, 1);
        Host.tap(a, R.id.invite_button_invite);
        answer(a, "SELECT_OPPONENTS_TURN_BASED", picked(b));
        Host.tap(b, R.id.button_to_title);
        Host.tap(b, R.id.button_inbox);
        tapRow(b, 0);
        assertTrue(Host.screen(b) instanceof SinglePlayerGameFragment);
        Host.back(b);
        Host.tap(a, R.id.button_to_title);
        Host.tap(a, R.id.button_inbox);
        assertEquals("Player 2 Finished Just now", row(a, 0));
        tapRow(a, 0);
        // The challenge that b opened and left is expected to show as finished, with a forfeited
        // mark in b's box on a's score screen.
        assertEquals(View.VISIBLE, a.findViewById(R.id.player_score_2).findViewById(R.id.player_score_text_forfeited).getVisibility());
    }
}
