package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play Games services: the answer to a call, with its status.
 */
public interface Result {
    Status getStatus();
}
