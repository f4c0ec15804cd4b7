package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Games services: how to create a match.
 */
public final class TurnBasedMatchConfig {
    private final List<String> invitedPlayerIds = new ArrayList<>();
    private int variant = -1;

    private TurnBasedMatchConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public String[] getInvitedPlayerIds() {
        return invitedPlayerIds.toArray(new String[0]);
    }

    public int getVariant() {
        return variant;
    }

    public static final class Builder {
        private final TurnBasedMatchConfig config = new TurnBasedMatchConfig();

        private Builder() {
        }

        /**
         * A null list invites nobody.
         */
        public Builder addInvitedPlayers(ArrayList<String> playerIds) {
            if (playerIds != null) {
                config.invitedPlayerIds.addAll(playerIds);
            }
            return this;
        }

        /**
         * Turn-based auto-matching is not offered by the stand-in: the criteria are ignored.
         */
        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            return this;
        }

        public Builder setVariant(int variant) {
            config.variant = variant;
            return this;
        }

        public TurnBasedMatchConfig build() {
            // Returns the builder's own config, while Play Games builds a new one.
            return config;
        }
    }
}
