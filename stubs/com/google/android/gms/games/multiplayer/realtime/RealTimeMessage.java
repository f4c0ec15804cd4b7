package com.google.android.gms.games.multiplayer.realtime;

/**
 * Stand-in for Google Play Games services: bytes sent to a participant of a room.
 */
public final class RealTimeMessage {
    /**
     * Kept but never handed out, unlike Play Games, which offers getSenderParticipantId.
     */
    private final String senderParticipantId;
    private final byte[] messageData;

    public RealTimeMessage(String senderParticipantId, byte[] messageData) {
        this.senderParticipantId = senderParticipantId;
        this.messageData = messageData;
    }

    public byte[] getMessageData() {
        return messageData;
    }
}
