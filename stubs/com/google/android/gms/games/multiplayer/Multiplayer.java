package com.google.android.gms.games.multiplayer;

/**
 * Stand-in for Google Play Games services: keys of the extras that carry an invitation or a match.
 */
public interface Multiplayer {
    String EXTRA_INVITATION = "invitation";
    String EXTRA_TURN_BASED_MATCH = "turn_based_match";
}
