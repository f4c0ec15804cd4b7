package com.google.android.gms.games.multiplayer.realtime;

/**
 * Stand-in for Google Play Games services: hears how creating, joining and leaving a room went.
 */
public interface RoomUpdateListener {
    void onJoinedRoom(int statusCode, Room room);

    void onLeftRoom(int statusCode, String roomId);

    void onRoomConnected(int statusCode, Room room);

    void onRoomCreated(int statusCode, Room room);
}
