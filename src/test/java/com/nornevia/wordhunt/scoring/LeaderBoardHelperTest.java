/*
 * Starts the app and, for each language, submits three scores through the activity's
 * LeaderBoardHelper; the callback fires only for a new best, so 175 and 707 are reported and 258,
 * below 707, is not.
 */
package com.nornevia.wordhunt.scoring;

import static org.junit.Assert.assertEquals;

import com.nornevia.wordhunt.Host;
import com.nornevia.wordhunt.WordHuntActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeaderBoardHelperTest {

    @Test
    public void everyLanguageSubmitsAndOnlyABetterScoreIsANewBest() {
        WordHuntActivity activity = Host.start();
        LeaderBoardHelper helper = activity.getLeaderBoardHelper();
        for (String language : new String[] {"en", "nl", "fr", "es"}) {
            List<String> bests = new ArrayList<>();
            // a new all-time best is the week's and the day's best too
            for (int score : new int[] {175, 707, 258}) {
                helper.updateScore(language, score, (code, best, span) -> bests.add(code + " " + best + " " + span));
                // Lets the app's pending work run so each score is handled before the next one is
                // sent.
                Host.idle();
            }
            assertEquals(Arrays.asList(language + " 175 2", language + " 707 2"), bests);
        }
    }
}
