/*
 * Keeps one-shot back targets keyed by the screen being left, and turns screen switches into calls
 * on the WordHuntActivity. setBackAction records at most one target per source screen,
 * getBackAction hands that target out once and removes it, and navigateTo maps a Screen to the
 * matching activity call.
 */
package com.nornevia.wordhunt.navigation;

import com.nornevia.wordhunt.WordHuntActivity;

import java.util.ArrayList;
import java.util.List;

public class NavigationHelper {

    public static enum Screen {
        TITLE, SINGLE_PLAYER, MULTIPLAYER, SCORE, INBOX
    }

    public static class BackAction {

        public final Screen fromScreen;
        public final Screen toScreen;

        public BackAction(Screen fromScreen, Screen toScreen) {
            this.fromScreen = fromScreen;
            this.toScreen = toScreen;
        }

        @Override
        public String toString() {
            return "BackAction [fromScreen=" + fromScreen + ", toScreen=" + toScreen
                    + "]";
        }

    }

    /**
     * Holds at most one entry per fromScreen, because setBackAction drops any earlier entry for
     * the same source before adding the new one.
     */
    private List<BackAction> backActions;
    private WordHuntActivity wordhunt;

    public NavigationHelper(WordHuntActivity wordhunt) {
        this.wordhunt = wordhunt;
        backActions = new ArrayList<BackAction>();
    }

    public void clear() {
        backActions = new ArrayList<BackAction>();
    }

    public void setBackAction(Screen from, Screen to) {
        BackAction existing = null;
        for (BackAction ba : backActions) {
            if (ba.fromScreen == from) {
                existing = ba;
                break;
            }
        }
        if (existing != null) {
            backActions.remove(existing);
        }
        backActions.add(new BackAction(from, to));
    }

    /**
     * Consumes the entry, so a second call for the same screen returns null until setBackAction is
     * called again; null also means no target was ever set.
     */
    public BackAction getBackAction(Screen from) {
        BackAction result = null;
        for (BackAction ba : backActions) {
            if (ba.fromScreen == from) {
                result = ba;
                break;
            }
        }
        if (result != null) {
            backActions.remove(result);
        }
        return result;
    }

    /**
     * SCORE has no case here, so navigating to it does nothing.
     */
    public void navigateTo(Screen screen) {
        switch (screen) {
        case INBOX:
            wordhunt.showInbox();
            break;
        case MULTIPLAYER:
            wordhunt.startMultiPlayerGame();
            break;
        case SINGLE_PLAYER:
            wordhunt.startSinglePlayer();
            break;
        case TITLE:
            wordhunt.navigateToTitle();
        }
    }
}
