/*
 * Host-side state machine. It starts READY, waits for the guest's acknowledgement after sending
 * the game, plays in GAME, and reaches GAME_OVER when play ends. The two rematch events, in either
 * order, lead to REMATCH_READY, from which sending a game starts the next round. Progress and
 * results never change the state; results are only checked against it.
 */
package com.nornevia.wordhunt.multiplayer.protocol;

public class HostGameProtocol extends GameProtocol {

    private HostState state = HostState.READY;

    // --------------------------------- Public -----------------------------------------------------------------------

    public HostState getHostState() {
        return state;
    }

    public GuestState getGuestState() {
        return null;
    }

    /**
     * Each of the seven host events has its own case and handler.
     */
    public void event(HostEvent event) throws ProtocolException {
        switch(event) {
            case GAME_SENT: gameSent(event); break;
            case GAME_RECEIVED_ACK: gameReceivedAcknowledge(event); break;
            case PROGRESS_RECEIVED: progressReceived(event); break;
            case GAME_OVER: gameOver(event); break;
            case GAME_RESULTS_RECEIVED: gameResultsReceived(event); break;
            case REMATCH_RECEIVED: rematchReceived(event); break;
            case REMATCH_SENT: rematchSent(event); break;
        }
    }

    public void event(GuestEvent event) throws ProtocolException {
        // Guest events are always rejected on the host side.
        throw new ProtocolException("guest event received on host protocol");
    }

    public boolean isHost() {
        return true;
    }

    // --------------------------------- Private -----------------------------------------------------------------------

    private void expectStates(HostEvent event, HostState...states) throws ProtocolException {
        for(HostState s : states) {
            if(s == state) return;
        }
        throw new ProtocolException(states, event, state);
    }

    private void gameOver(HostEvent event) throws ProtocolException {
        expectStates(event, HostState.GAME);
        state = HostState.GAME_OVER;
    }

    /**
     * Accepted in every state, with no validation or transition.
     */
    private void progressReceived(HostEvent event) throws ProtocolException {
    }

    /**
     * Only the state reached by sending a game accepts the acknowledgement, so a duplicate
     * acknowledgement in GAME throws.
     */
    private void gameReceivedAcknowledge(HostEvent event) throws ProtocolException {
        expectStates(event, HostState.WAIT_GAME_RECEIVED_ACK);
        state = HostState.GAME;
    }

    /**
     * Allowed for the first game and again after both rematch messages are exchanged.
     */
    private void gameSent(HostEvent event) throws ProtocolException {
        expectStates(event, HostState.READY, HostState.REMATCH_READY);
        state = HostState.WAIT_GAME_RECEIVED_ACK;
    }

    /**
     * Accepted both during play and after the local game ended, without a transition.
     */
    private void gameResultsReceived(HostEvent event) throws ProtocolException {
        expectStates(event, HostState.GAME, HostState.GAME_OVER);
    }

    private void rematchSent(HostEvent event) throws ProtocolException {
        expectStates(event, HostState.GAME_OVER, HostState.REMATCH_RECEIVED);
        if(state == HostState.REMATCH_RECEIVED) {
            state = HostState.REMATCH_READY;
        } else
        if(state == HostState.GAME_OVER) {
            state = HostState.REMATCH_SENT;
        }
    }

    /**
     * Example: REMATCH_SENT plus a received rematch gives REMATCH_READY, while GAME_OVER plus a
     * received rematch gives REMATCH_RECEIVED.
     */
    private void rematchReceived(HostEvent event) throws ProtocolException {
        expectStates(event, HostState.GAME_OVER, HostState.REMATCH_SENT);
        if(state == HostState.REMATCH_SENT) {
            state = HostState.REMATCH_READY;
        } else
        if(state == HostState.GAME_OVER) {
            state = HostState.REMATCH_RECEIVED;
        }
    }
}
