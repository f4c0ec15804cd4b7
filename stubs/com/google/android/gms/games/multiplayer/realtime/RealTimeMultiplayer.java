package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesServer;

/**
 * Stand-in for Google Play Games services: real-time rooms, relayed by the GamesServer. Google's
 * waiting room and opponent picker are not rebuilt: their Intents only name them, for whoever
 * runs the app to answer.
 */
public final class RealTimeMultiplayer {
    /**
     * With invitees: makes the room and invites them. Without, but with auto-match criteria: waits
     * for another player's auto-match request with the same variant.
     */
    public void create(GoogleApiClient client, RoomConfig config) {
        GamesServer.get().create(client, config);
    }

    public void join(GoogleApiClient client, RoomConfig config) {
        GamesServer.get().join(client, config);
    }

    public void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
        GamesServer.get().leave(client, listener, roomId);
    }

    public int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback, byte[] messageData,
                                   String roomId, String recipientParticipantId) {
        return GamesServer.get().sendReliableMessage(client, callback, messageData, roomId, recipientParticipantId);
    }

    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
        // minParticipantsToStart is dropped, while Play Games uses it to enable starting the game.
        return new Intent("com.google.android.gms.games.SHOW_WAITING_ROOM").putExtra("room_id", room.getRoomId());
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers, boolean allowAutomatch) {
        // The player counts and allowAutomatch are dropped, while Play Games' picker applies them.
        return new Intent("com.google.android.gms.games.SELECT_OPPONENTS_REAL_TIME");
    }

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }
}
