package com.google.android.gms.games.multiplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Games services: a loaded list of invitations.
 */
public final class InvitationBuffer {
    private final List<Invitation> invitations;

    public InvitationBuffer(List<Invitation> invitations) {
        this.invitations = new ArrayList<>(invitations);
    }

    public int getCount() {
        return invitations.size();
    }

    public Invitation get(int position) {
        return invitations.get(position);
    }

    /** Frees the loaded list; the buffer is empty afterwards. */
    public void release() {
        invitations.clear();
    }
}
