package com.google.android.gms.games;

/**
 * Stand-in for Google Play Games services: status codes of results and callbacks.
 */
public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_INTERNAL_ERROR = 1;

    private GamesStatusCodes() {
    }
}
