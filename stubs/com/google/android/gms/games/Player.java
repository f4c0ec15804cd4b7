package com.google.android.gms.games;

import android.net.Uri;

/**
 * Stand-in for Google Play Games services: a player, known by id and display name; no picture.
 */
public final class Player {
    private final String playerId;
    private final String displayName;

    public Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getIconImageUri() {
        // Always null here, unlike Play Games, which gives an icon Uri when the player has one.
        return null;
    }
}
