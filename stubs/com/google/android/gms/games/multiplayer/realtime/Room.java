package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Games services: a room as it was when handed out.
 */
public final class Room {
    private final String roomId;
    private final int variant;
    private final List<Participant> participants;

    public Room(String roomId, int variant, List<Participant> participants) {
        this.roomId = roomId;
        this.variant = variant;
        this.participants = new ArrayList<>(participants);
    }

    public String getRoomId() {
        return roomId;
    }

    public int getVariant() {
        return variant;
    }

    /**
     * A new list each time, which the caller may sort.
     */
    public List<Participant> getParticipants() {
        return new ArrayList<>(participants);
    }

    public Participant getParticipant(String participantId) {
        for (Participant p : participants) {
            if (p.getParticipantId().equals(participantId)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Returns -1 for an id that is not in the room.
     */
    public int getParticipantStatus(String participantId) {
        Participant p = getParticipant(participantId);
        return p == null ? -1 : p.getStatus();
    }
}
