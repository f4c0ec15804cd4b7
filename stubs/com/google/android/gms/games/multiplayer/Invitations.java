package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.GamesServer;

/**
 * Stand-in for Google Play Games services: invitations to rooms and matches. Google's inbox screen
 * is not rebuilt: its Intent only names it, for whoever runs the app to answer.
 */
public final class Invitations {
    public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
        client.invitationListener = listener;
    }

    /**
     * The real-time and turn-based invitations pending for the player, newest first.
     */
    public PendingResult<LoadInvitationsResult> loadInvitations(GoogleApiClient client) {
        return new PendingResult<>(GamesServer.get().loadInvitations(client));
    }

    public Intent getInvitationInboxIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_INVITATIONS");
    }

    public interface LoadInvitationsResult extends Result {
        InvitationBuffer getInvitations();
    }
}
