package com.google.android.gms.games.multiplayer.turnbased;

/**
 * Stand-in for Google Play Games services: the signed-in player's matches, by its turn status.
 */
public final class LoadMatchesResponse {
    private final TurnBasedMatchBuffer myTurnMatches;
    private final TurnBasedMatchBuffer theirTurnMatches;
    private final TurnBasedMatchBuffer completedMatches;

    public LoadMatchesResponse(TurnBasedMatchBuffer myTurnMatches, TurnBasedMatchBuffer theirTurnMatches,
                               TurnBasedMatchBuffer completedMatches) {
        this.myTurnMatches = myTurnMatches;
        this.theirTurnMatches = theirTurnMatches;
        this.completedMatches = completedMatches;
    }

    public TurnBasedMatchBuffer getMyTurnMatches() {
        return myTurnMatches;
    }

    public TurnBasedMatchBuffer getTheirTurnMatches() {
        return theirTurnMatches;
    }

    public TurnBasedMatchBuffer getCompletedMatches() {
        return completedMatches;
    }
}
