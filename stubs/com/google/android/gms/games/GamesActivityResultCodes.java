package com.google.android.gms.games;

/**
 * Stand-in for Google Play Games services: result codes of its screens beyond RESULT_OK and
 * RESULT_CANCELED.
 */
public final class GamesActivityResultCodes {
    public static final int RESULT_LEFT_ROOM = 10005;

    private GamesActivityResultCodes() {
    }
}
