package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play Games services: event counters, kept per player by the GamesServer.
 */
public final class Events {
    Events() {
    }

    public void increment(GoogleApiClient client, String eventId, int numSteps) {
        GamesServer.get().increment(client, eventId, numSteps);
    }
}
