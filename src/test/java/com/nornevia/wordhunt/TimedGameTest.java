package com.nornevia.wordhunt;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;

import com.nornevia.wordhunt.fragments.ChallengeScoreFragment;
import com.nornevia.wordhunt.fragments.SinglePlayerGameFragment;
import com.nornevia.wordhunt.model.Controller;
import com.nornevia.wordhunt.model.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimedGameTest {

    @Test
    public void timedGame() {
        WordHuntActivity activity = Host.start();
        Host.tap(activity, R.id.button_single_player);
        Fragment game = Host.screen(activity);
        assertTrue(game instanceof SinglePlayerGameFragment);
        assertEquals("01:00", Host.text(activity, R.id.game_text_timer));
        Host.play(game, 2000);
        System.out.println("timer " + Host.text(activity, R.id.game_text_timer));
        Controller controller = (Controller) Host.field(game, "controller");
        Model.WordScore word = controller.getSolution().words.get(0);
        Host.drag(game, word.xys);
        System.out.println("score " + Host.text(activity, R.id.game_text_score) + " word " + word);
        System.out.println(Host.text(activity, R.id.game_text_foundwords));
        Host.play(game, 1000);
        System.out.println("timer " + Host.text(activity, R.id.game_text_timer));
    }
}
