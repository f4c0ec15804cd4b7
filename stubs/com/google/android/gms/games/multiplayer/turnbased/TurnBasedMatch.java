package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.GamesServer;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Games services: a match as one player saw it when handed out (the turn
 * status is that player's). A parcel holds the match and player ids, for the GamesServer to look up.
 */
public final class TurnBasedMatch implements Parcelable {
    public static final int MATCH_STATUS_AUTO_MATCHING = 0;
    public static final int MATCH_STATUS_ACTIVE = 1;
    public static final int MATCH_STATUS_COMPLETE = 2;
    public static final int MATCH_STATUS_EXPIRED = 3;
    public static final int MATCH_STATUS_CANCELED = 4;

    public static final int MATCH_TURN_STATUS_INVITED = 0;
    public static final int MATCH_TURN_STATUS_MY_TURN = 1;
    public static final int MATCH_TURN_STATUS_THEIR_TURN = 2;
    public static final int MATCH_TURN_STATUS_COMPLETE = 3;

    public static final Parcelable.Creator<TurnBasedMatch> CREATOR = new Parcelable.Creator<TurnBasedMatch>() {
        @Override
        public TurnBasedMatch createFromParcel(Parcel in) {
            // The match id is read first, then the viewer's player id, in the order writeToParcel
            // wrote them, and the GamesServer is asked for that player's view of the match. The
            // real class restores the whole match from the parcel.
            return GamesServer.get().findMatch(in.readString(), in.readString());
        }

        @Override
        public TurnBasedMatch[] newArray(int size) {
            return new TurnBasedMatch[size];
        }
    };

    private final String matchId;
    private final String viewerPlayerId;
    private final int variant;
    private final int status;
    private final int turnStatus;
    private final byte[] data;
    private final List<Participant> participants;
    private final long lastUpdatedTimestamp;

    public TurnBasedMatch(String matchId, String viewerPlayerId, int variant, int status, int turnStatus, byte[] data,
                          List<Participant> participants, long lastUpdatedTimestamp) {
        this.matchId = matchId;
        this.viewerPlayerId = viewerPlayerId;
        this.variant = variant;
        this.status = status;
        this.turnStatus = turnStatus;
        this.data = data;
        this.participants = new ArrayList<>(participants);
        this.lastUpdatedTimestamp = lastUpdatedTimestamp;
    }

    public String getMatchId() {
        return matchId;
    }

    public int getVariant() {
        return variant;
    }

    public int getStatus() {
        return status;
    }

    public int getTurnStatus() {
        return turnStatus;
    }

    public byte[] getData() {
        return data;
    }

    public long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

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

    public String getParticipantId(String playerId) {
        for (Participant p : participants) {
            // This reads each participant's player, so a participant without one throws here. The
            // real class skips such participants.
            if (p.getPlayer().getPlayerId().equals(playerId)) {
                return p.getParticipantId();
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(matchId);
        out.writeString(viewerPlayerId);
    }
}
