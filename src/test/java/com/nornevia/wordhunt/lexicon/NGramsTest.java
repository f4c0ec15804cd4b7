/*
 * Checks that building NGrams gives each n-gram a slice of [0, 1] sized by its weight among the
 * n-grams sharing its leading letters, here heavier first: with ab=1 and ac=3 out of 4, ac gets 0
 * to 0.75 and ab 0.75 to 1, and abc/abd split the same way.
 */
package com.nornevia.wordhunt.lexicon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NGramsTest {

    @Test
    public void bigramsAndTrigramsGetTheirShareOfEachLetter() {
        NGrams.NgramProb ab = new NGrams.NgramProb("ab".toCharArray(), 1);
        NGrams.NgramProb ac = new NGrams.NgramProb("ac".toCharArray(), 3);
        NGrams.NgramProb abc = new NGrams.NgramProb("abc".toCharArray(), 1);
        NGrams.NgramProb abd = new NGrams.NgramProb("abd".toCharArray(), 3);
        new NGrams(new NGrams.NgramProb[] {ab, ac}, new NGrams.NgramProb[] {abc, abd});
        for (NGrams.NgramProb[] pair : new NGrams.NgramProb[][] {{ac, ab}, {abd, abc}}) {
            assertEquals(0.0, pair[0].pLower, 1e-9);
            assertEquals(0.75, pair[0].pUpper, 1e-9);
            assertEquals(0.75, pair[1].pLower, 1e-9);
            assertEquals(1.0, pair[1].pUpper, 1e-9);
        }
    }
}
