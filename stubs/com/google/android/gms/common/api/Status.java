package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play Games services: how a call went. Code 0 is success
 * (GamesStatusCodes.STATUS_OK); the message is never null.
 */
public final class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    /**
     * Only code 0 counts as success here. In the library, negative codes such as SUCCESS_CACHE
     * count too.
     */
    public boolean isSuccess() {
        return statusCode == 0;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
