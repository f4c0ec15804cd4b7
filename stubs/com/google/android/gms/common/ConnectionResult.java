package com.google.android.gms.common;

/**
 * Stand-in for Google Play Games services: a failed connection. Sign-in to the stand-in never
 * fails, so none is ever made.
 */
public class ConnectionResult {
}
