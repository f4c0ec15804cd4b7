/*
 * Callbacks reporting either the turn-based match a challenge created, or that the challenge was
 * cancelled.
 */
package com.nornevia.wordhunt.multiplayer;

import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

public interface ChallengeListener {
    void challengeCreated(TurnBasedMultiplayer.InitiateMatchResult result);
    void challengeCancelled();
}
