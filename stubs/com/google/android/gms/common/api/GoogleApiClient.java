package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesServer;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Games services: one player's connection to the in-memory GamesServer.
 */
public class GoogleApiClient {
    /** The player this client signs in as: given by the server on the first sign-in, then kept. */
    public Player player;
    /** The listener given to Invitations.registerInvitationListener, or null. */
    public OnInvitationReceivedListener invitationListener;

    private final Context application;
    private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
    private boolean connecting;
    private boolean connected;

    public GoogleApiClient(Context context) {
        application = context.getApplicationContext();
    }

    /**
     * A client that is already connected gets no onConnected here, unlike the library, which calls
     * it at once.
     */
    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        connectionCallbacks.add(callbacks);
    }

    /**
     * Sign-in to the stand-in never fails, so the listener is never called.
     */
    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * Signs in on a later main-thread task, then calls onConnected(null); when already connected,
     * only calls it again, as a reconnect would.
     */
    public void connect() {
        if (connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!connecting) {
                return;
            }
            GamesServer.signIn(this, application);
            connecting = false;
            connected = true;
            for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
                callbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
