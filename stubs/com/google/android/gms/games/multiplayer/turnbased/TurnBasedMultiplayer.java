package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.GamesServer;

/**
 * Stand-in for Google Play Games services: turn-based matches, kept by the GamesServer. Google's
 * opponent picker is not rebuilt: its Intent only names it, for whoever runs the app to answer.
 */
public final class TurnBasedMultiplayer {
    public PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client, TurnBasedMatchConfig config) {
        return new PendingResult<>(GamesServer.get().createMatch(client, config));
    }

    /**
     * Stores the bytes and hands the turn to the pending participant, who gets an invitation if
     * it has not accepted the match yet.
     */
    public PendingResult<UpdateMatchResult> takeTurn(GoogleApiClient client, String matchId, byte[] matchData,
                                                     String pendingParticipantId) {
        return new PendingResult<>(GamesServer.get().takeTurn(client, matchId, matchData, pendingParticipantId));
    }

    public PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId) {
        return new PendingResult<>(GamesServer.get().finishMatch(client, matchId));
    }

    public PendingResult<InitiateMatchResult> acceptInvitation(GoogleApiClient client, String invitationId) {
        return new PendingResult<>(GamesServer.get().acceptInvitation(client, invitationId));
    }

    /**
     * The matches the player created or accepted, newest first, by its turn status.
     */
    public PendingResult<LoadMatchesResult> loadMatchesByStatus(GoogleApiClient client, int[] matchTurnStatuses) {
        return new PendingResult<>(GamesServer.get().loadMatchesByStatus(client, matchTurnStatuses));
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers, boolean allowAutomatch) {
        // The player counts and allowAutomatch are dropped, while Play Games' picker applies them.
        return new Intent("com.google.android.gms.games.SELECT_OPPONENTS_TURN_BASED");
    }

    public interface InitiateMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    public interface UpdateMatchResult extends Result {
    }

    public interface LoadMatchesResult extends Result {
        LoadMatchesResponse getMatches();
    }
}
