package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play Games services: the signed-in player of a client, or null when it is
 * not connected.
 */
public final class Players {
    Players() {
    }

    public String getCurrentPlayerId(GoogleApiClient client) {
        Player player = getCurrentPlayer(client);
        return player == null ? null : player.getPlayerId();
    }

    public Player getCurrentPlayer(GoogleApiClient client) {
        return client.isConnected() ? client.player : null;
    }
}
