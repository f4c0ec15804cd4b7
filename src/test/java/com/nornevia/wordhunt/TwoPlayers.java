package com.nornevia.wordhunt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nornevia.wordhunt.model.Controller;
import com.nornevia.wordhunt.ui.views.FancyText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * What two users do in one process: a second player's activity, Google's screens answered as a
 * user answers them, and what they read on their screens.
 */
public class TwoPlayers {

    /**
     * Google screen actions are this prefix plus a short name, so answer() only needs the name,
     * for example GAMES + action.
     */
    public static final String GAMES = "com.google.android.gms.games.";

    /**
     * setup() takes the activity through create, start and resume. The host is idled before it is
     * returned, so the caller gets the activity only after that.
     */
    public static WordHuntActivity second() {
        WordHuntActivity activity = Robolectric.buildActivity(WordHuntActivity.class).setup().get();
        Host.idle();
        return activity;
    }

    /** Answers the Google screen the activity opened last with OK and the given result. */
    public static void answer(WordHuntActivity activity, String action, Intent result) {
        // This takes the next screen the activity started for a result. A different action fails
        // here, before any result is delivered.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GAMES + action, opened.intent.getAction());
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, result);
        Host.idle();
    }

    /** The opponent picker's answer: the picked player. */
    public static Intent picked(WordHuntActivity opponent) {
        // The picker returns player ids as an ArrayList under "players". Here it holds just one
        // opponent.
        return new Intent().putStringArrayListExtra("players", new ArrayList<>(Collections.singletonList(opponent.getPlayerId())));
    }

    public static Controller controller(WordHuntActivity activity) {
        return (Controller) Host.field(Host.screen(activity), "controller");
    }

    /** Taps the inbox row at the position. */
    public static void tapRow(WordHuntActivity activity, int position) {
        ListView list = activity.findViewById(R.id.inbox_list);
        // getChildAt counts only rows that are laid out, so the position must be a row on screen.
        // The position doubles as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
        Host.idle();
    }

    /** A score box as the user reads it: name, score and whether it wears the crowns. */
    public static String box(WordHuntActivity activity, int boxId) {
        View box = activity.findViewById(boxId);
        // Only the left crown is checked. It stands for both crowns.
        String crowned = box.findViewById(R.id.player_score_image_crown_left).getVisibility() == View.VISIBLE ? " crowned" : "";
        return ((TextView) box.findViewById(R.id.player_score_text_player_name)).getText() + " "
                + ((FancyText) box.findViewById(R.id.player_score_text_score_value)).getText() + crowned;
    }

    /** Plays the timed game on screen: finds the first solution words and lets the clock run out. */
    public static String playTimedGame(WordHuntActivity activity, int words) throws Exception {
        Fragment game = Host.screen(activity);
        Host.play(1500, game);
        for (int i = 0; i < words; i++) {
            // This drags along the path of the i-th solution word, so words must not exceed the
            // size of the solution.
            Host.drag(game, controller(activity).getSolution().words.get(i).xys);
        }
        // The score is read before the clock ends, while the game screen is still showing.
        String score = Host.text(activity, R.id.game_text_score);
        Host.endClock(activity, game);
        return score;
    }

    /** An inbox row as the user reads it: name, status and time. */
    public static String row(WordHuntActivity activity, int position) {
        // Only laid-out rows can be read, as in tapRow.
        View row = ((ListView) activity.findViewById(R.id.inbox_list)).getChildAt(position);
        return ((TextView) row.findViewById(R.id.inbox_item_text_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.inbox_item_text_status)).getText() + " "
                + ((TextView) row.findViewById(R.id.inbox_item_text_time)).getText();
    }
}
