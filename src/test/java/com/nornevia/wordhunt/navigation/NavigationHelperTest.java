/*
 * Checks NavigationHelper's back actions: one is stored per screen, a later set for the same
 * screen replaces the earlier one, a get hands it out once and removes it, and clear drops them
 * all.
 */
package com.nornevia.wordhunt.navigation;

import static org.junit.Assert.*;

import com.nornevia.wordhunt.navigation.NavigationHelper.Screen;

import org.junit.Test;

public class NavigationHelperTest {

    @Test
    public void backActionIsReplacedPerScreenAndConsumedOnce() {
        NavigationHelper nav = new NavigationHelper(null);
        assertNull(nav.getBackAction(Screen.SCORE));

        nav.setBackAction(Screen.SCORE, Screen.TITLE);
        nav.setBackAction(Screen.SINGLE_PLAYER, Screen.TITLE);
        // Replaces SCORE's TITLE target; SINGLE_PLAYER's entry is left as it was.
        nav.setBackAction(Screen.SCORE, Screen.INBOX);
        assertEquals(Screen.INBOX, nav.getBackAction(Screen.SCORE).toScreen);
        assertNull("consumed", nav.getBackAction(Screen.SCORE));
        assertEquals(Screen.TITLE, nav.getBackAction(Screen.SINGLE_PLAYER).toScreen);

        nav.setBackAction(Screen.SCORE, Screen.INBOX);
        nav.clear();
        assertNull(nav.getBackAction(Screen.SCORE));
    }
}
