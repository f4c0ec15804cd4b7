/*
 * Guest-side state machine. It starts in WAIT_GAME, moves to GAME when its acknowledgement is
 * sent, and to GAME_OVER when play ends; after that the rematch states lead to REMATCH_READY, from
 * which a new game can be received and acknowledged. Receiving the game, progress or results only
 * checks the state and never changes it. A rematch completes whether the guest sends first or
 * receives first.
 */
package com.nornevia.wordhunt.multiplayer.protocol;

public class GuestGameProtocol extends GameProtocol {

    private GuestState state = GuestState.WAIT_GAME;

    // --------------------------------- Public -----------------------------------------------------------------------

    public HostState getHostState() {
        return null;
    }

    public GuestState getGuestState() {
        return state;
    }

    /**
     * Host events are always rejected on the guest side.
     */
    public void event(HostEvent event) throws ProtocolException {
        throw new ProtocolException("host event received on guest protocol");
    }

    public void event(GuestEvent event) throws ProtocolException {
        // All seven guest events have a case, so each one reaches a handler.
        switch(event) {
            case GAME_RECEIVED: gameReceived(event); break;
            case GAME_RECEIVED_ACK_SENT: gameReceivedAckSent(event); break;
            case PROGRESS_RECEIVED: progressReceived(event); break;
            case GAME_OVER: gameOver(event); break;
            case GAME_RESULTS_RECEIVED: gameResultsReceived(event); break;
            case REMATCH_RECEIVED: rematchReceived(event); break;
            case REMATCH_SENT: rematchSent(event); break;
        }
    }

    public boolean isHost() {
        return false;
    }



    // --------------------------------- Private -----------------------------------------------------------------------

    private void expectStates(GuestEvent event, GuestState...states) throws ProtocolException {
        for(GuestState s : states) {
            if(s == state) return;
        }
        throw new ProtocolException(states, event, state);
    }

    private void gameOver(GuestEvent event) throws ProtocolException {
        expectStates(event, GuestState.GAME);
        state = GuestState.GAME_OVER;
    }

    /**
     * Progress is accepted in any state, with no check and no transition.
     */
    private void progressReceived(GuestEvent event) throws ProtocolException {
    }

    private void gameReceivedAckSent(GuestEvent event) throws ProtocolException {
        expectStates(event, GuestState.WAIT_GAME, GuestState.REMATCH_READY);
        state = GuestState.GAME;
    }

    /**
     * Only validates; the move to GAME happens when the acknowledgement is sent.
     */
    private void gameReceived(GuestEvent event) throws ProtocolException {
        expectStates(event, GuestState.WAIT_GAME, GuestState.REMATCH_READY);
    }

    /**
     * Results may arrive while still playing or after the local game ended; the state is
     * unchanged.
     */
    private void gameResultsReceived(GuestEvent event) throws ProtocolException {
        expectStates(event, GuestState.GAME, GuestState.GAME_OVER);
    }

    /**
     * Sending first from GAME_OVER waits in REMATCH_SENT, while sending after a received request
     * completes the pair in REMATCH_READY.
     */
    private void rematchSent(GuestEvent event) throws ProtocolException {
        expectStates(event, GuestState.GAME_OVER, GuestState.REMATCH_RECEIVED);
        if(state == GuestState.REMATCH_RECEIVED) {
            state = GuestState.REMATCH_READY;
        } else
        if(state == GuestState.GAME_OVER) {
            state = GuestState.REMATCH_SENT;
        }
    }

    /**
     * Example: GAME_OVER plus a received rematch gives REMATCH_RECEIVED, and a later sent rematch
     * then gives REMATCH_READY.
     */
    private void rematchReceived(GuestEvent event) throws ProtocolException {
        expectStates(event, GuestState.GAME_OVER, GuestState.REMATCH_SENT);
        if(state == GuestState.REMATCH_SENT) {
            state = GuestState.REMATCH_READY;
        } else
        if(state == GuestState.GAME_OVER) {
            state = GuestState.REMATCH_RECEIVED;
        }
    }
}
