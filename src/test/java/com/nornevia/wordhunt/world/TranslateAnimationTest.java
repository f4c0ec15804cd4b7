/*
 * Back-dates a 1000 ms slide by 500 ms and expects each offset within 10% of half its start: -300
 * and 200.
 */
package com.nornevia.wordhunt.world;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TranslateAnimationTest {

    @Test
    public void halfwayThroughTheSlideTheLetterIsHalfwayIn() {
        TranslateAnimation slide = new TranslateAnimation(1000, -600f, 400f);
        slide.setStartTime(System.currentTimeMillis() - 500);
        assertEquals(-300f, slide.xoffset(), 30f);
        assertEquals(200f, slide.yoffset(), 20f);
    }
}
