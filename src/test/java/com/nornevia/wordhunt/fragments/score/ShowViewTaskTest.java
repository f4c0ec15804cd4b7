/*
 * Checks that a ShowViewTask step holding two animations runs its completion callback only after
 * both animations have ended, not after the first.
 */
package com.nornevia.wordhunt.fragments.score;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowViewTaskTest {

    /**
     * Counts callback runs; it is a field because the lambda cannot change a local variable.
     */
    private int ends;

    @Test
    public void aStepOfTwoAnimationsEndsOnceBothHaveEnded() {
        Animation left = new ScaleAnimation(1, 2, 1, 2);
        Animation right = new ScaleAnimation(1, 2, 1, 2);
        ShowViewTask crowns = new ShowViewTask(() -> ends++, new ViewAnimation[] {
                new ViewAnimation(new View(RuntimeEnvironment.getApplication()), left),
                new ViewAnimation(new View(RuntimeEnvironment.getApplication()), right)}, -1, null);
        // run starts the step; the end calls below are made by hand rather than by the animation
        // framework.
        crowns.run();
        crowns.onAnimationEnd(left);
        assertEquals(0, ends);
        crowns.onAnimationEnd(right);
        assertEquals(1, ends);
    }
}
