package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google's BaseGameUtils GameHelper: signs its one client in to the Play Games
 * stand-in when the activity starts, unless the user signed out.
 */
public class GameHelper {
    public static final int CLIENT_GAMES = 1;

    private final GoogleApiClient client;
    private GameHelperListener listener;
    private boolean signedOut;

    public GameHelper(Activity activity, int clientsToUse) {
        client = new GoogleApiClient(activity);
        // Registered first, so the listener hears of a sign-in before the app's own callbacks.
        client.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle connectionHint) {
                if (listener != null) {
                    listener.onSignInSucceeded();
                }
            }

            @Override
            public void onConnectionSuspended(int cause) {
            }
        });
    }

    /**
     * Only onSignInSucceeded is ever called here, while the real GameHelper also reports failed
     * sign-ins.
     */
    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    public GoogleApiClient getApiClient() {
        return client;
    }

    public void onStart(Activity activity) {
        if (!signedOut) {
            client.connect();
        }
    }

    /**
     * Keeps the session, so rooms and matches stay alive while the activity is stopped.
     */
    public void onStop() {
    }

    /**
     * Sign-in needs no screen here, so no result is the helper's.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isSignedIn() {
        return client.isConnected();
    }

    public boolean isConnecting() {
        return client.isConnecting();
    }

    public void beginUserInitiatedSignIn() {
        signedOut = false;
        client.connect();
    }

    public void signOut() {
        signedOut = true;
        client.disconnect();
    }

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }
}
