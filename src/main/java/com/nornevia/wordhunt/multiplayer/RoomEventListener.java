/*
 * Callback receiving the real-time room from which a disconnection occurred.
 */
package com.nornevia.wordhunt.multiplayer;

import com.google.android.gms.games.multiplayer.realtime.Room;

public interface RoomEventListener {
    void onDisconnectedFromRoom(Room room);
}
