package com.google.android.gms.games.multiplayer.realtime;

/**
 * Stand-in for Google Play Games services: receives the messages sent to the local participant.
 */
public interface RealTimeMessageReceivedListener {
    void onRealTimeMessageReceived(RealTimeMessage message);
}
