package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.GamesServer;

/**
 * Stand-in for Google Play Games services: an invitation to a room or a match. A parcel holds its
 * id, for the GamesServer to look up.
 */
public final class Invitation implements Parcelable {
    public static final int INVITATION_TYPE_REAL_TIME = 0;
    public static final int INVITATION_TYPE_TURN_BASED = 1;

    public static final Parcelable.Creator<Invitation> CREATOR = new Parcelable.Creator<Invitation>() {
        @Override
        public Invitation createFromParcel(Parcel in) {
            // Only the invitation id is read back, and the GamesServer is asked for the invitation
            // stored under it. The real class restores every field from the parcel.
            return GamesServer.get().findInvitation(in.readString());
        }

        @Override
        public Invitation[] newArray(int size) {
            return new Invitation[size];
        }
    };

    private final String invitationId;
    private final int invitationType;
    private final Participant inviter;
    private final int variant;
    private final long creationTimestamp;

    public Invitation(String invitationId, int invitationType, Participant inviter, int variant, long creationTimestamp) {
        this.invitationId = invitationId;
        this.invitationType = invitationType;
        this.inviter = inviter;
        this.variant = variant;
        this.creationTimestamp = creationTimestamp;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public int getInvitationType() {
        return invitationType;
    }

    public Participant getInviter() {
        return inviter;
    }

    public int getVariant() {
        return variant;
    }

    public long getCreationTimestamp() {
        return creationTimestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(invitationId);
    }
}
