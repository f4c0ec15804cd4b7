package com.google.android.gms.games.multiplayer.turnbased;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Games services: a loaded list of matches.
 */
public final class TurnBasedMatchBuffer {
    private final List<TurnBasedMatch> matches;

    public TurnBasedMatchBuffer(List<TurnBasedMatch> matches) {
        this.matches = new ArrayList<>(matches);
    }

    public int getCount() {
        return matches.size();
    }

    public TurnBasedMatch get(int position) {
        return matches.get(position);
    }
}
