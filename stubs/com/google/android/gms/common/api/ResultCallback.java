package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play Games services: receives the answer to a call.
 */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
