/*
 * Base for the two sides of a two-player match handshake. Host and guest each have their own event
 * and state enums; a concrete subclass accepts only its own side's events, throws on the other
 * side's, and returns null for the other side's state. It also keeps the latest message of each
 * kind: every setLast setter stores the message and then forwards it to the listener, if one is
 * set. clearData drops the stored messages but leaves the listener and the subclass state
 * untouched.
 */
package com.nornevia.wordhunt.multiplayer.protocol;

import com.nornevia.wordhunt.multiplayer.GameInitMessage;
import com.nornevia.wordhunt.multiplayer.GameProgressMessage;
import com.nornevia.wordhunt.multiplayer.GameReceivedAckMessage;
import com.nornevia.wordhunt.multiplayer.GameResultsMessage;
import com.nornevia.wordhunt.multiplayer.RematchMessage;

public abstract class GameProtocol {

    public enum GuestEvent {
        GAME_RECEIVED,
        GAME_RECEIVED_ACK_SENT,
        PROGRESS_RECEIVED,
        GAME_OVER,
        GAME_RESULTS_RECEIVED,
        REMATCH_SENT,
        REMATCH_RECEIVED
    }

    public enum GuestState {
        WAIT_GAME,
        GAME,
        GAME_OVER,
        REMATCH_SENT,
        REMATCH_RECEIVED,
        REMATCH_READY
    }

    public enum HostEvent {
        GAME_SENT,
        GAME_RECEIVED_ACK,
        PROGRESS_RECEIVED,
        GAME_OVER,
        GAME_RESULTS_RECEIVED,
        REMATCH_RECEIVED,
        REMATCH_SENT
    }

    public enum HostState {
        READY,
        WAIT_GAME_RECEIVED_ACK,
        GAME,
        GAME_OVER,
        REMATCH_SENT,
        REMATCH_RECEIVED,
        REMATCH_READY
    }

    /**
     * Each subclass returns the state for its own side and null for the other.
     */
    public abstract HostState getHostState();
    public abstract GuestState getGuestState();
    /**
     * Drive the state machine. A ProtocolException means the event is not allowed in the current
     * state, or belongs to the other side.
     */
    public abstract void event(HostEvent event) throws ProtocolException;
    public abstract void event(GuestEvent event) throws ProtocolException;
    public abstract boolean isHost();

    /**
     * Notified of each message right after the matching setter stores it.
     */
    public interface GameProtocolListener {
        void progressReceived(GameProgressMessage gameProgressMessage);
        void gameResultsReceived(GameResultsMessage message);
        void rematchMessageReceived(RematchMessage message);
        void gameInitReceived(GameInitMessage message);
        void gameReceivedAck(GameReceivedAckMessage message);
    }

    /**
     * While null, messages are still stored but nobody is notified.
     */
    private GameProtocolListener listener;
    private GameResultsMessage lastResults = null;
    private GameProgressMessage lastProgress = null;
    private GameInitMessage lastInit = null;
    private GameReceivedAckMessage gameReceivedAckMessage;
    private RematchMessage rematchMessage;

    // --------------------------------- Public -----------------------------------------------------------------------

    public GameProtocolListener getListener() {
        return listener;
    }

    public void setListener(GameProtocolListener listener) {
        this.listener = listener;
    }

    public GameResultsMessage getLastResults() {
        return lastResults;
    }

    public GameProgressMessage getLastProgress() {
        return lastProgress;
    }

    public GameInitMessage getLastInit() {
        return lastInit;
    }

    public GameReceivedAckMessage getGameReceivedAckMessage() {
        return gameReceivedAckMessage;
    }

    public RematchMessage getRematchMessage() {
        return rematchMessage;
    }

    /**
     * The message is stored before notifying, so a listener calling getLastProgress already sees
     * the new value.
     */
    public void setLastProgress(GameProgressMessage lastProgress) {
        this.lastProgress = lastProgress;
        if(listener != null) listener.progressReceived(lastProgress);
    }

    public void setLastResults(GameResultsMessage lastResults) {
        this.lastResults = lastResults;
        if(listener != null) listener.gameResultsReceived(lastResults);
    }

    public void setLastInit(GameInitMessage lastInit) {
        this.lastInit = lastInit;
        if(listener != null) listener.gameInitReceived(lastInit);
    }

    public void setLastGameReceivedAck(GameReceivedAckMessage message) {
        gameReceivedAckMessage = message;
        if(listener != null) listener.gameReceivedAck(message);
    }

    public void setLastRematchMessage(RematchMessage message) {
        rematchMessage = message;
        if(listener != null) listener.rematchMessageReceived(message);
    }

    /**
     * Resets only the stored messages. The listener stays set and the protocol state is not
     * rewound, so a rematch keeps its state while starting with no old messages.
     */
    public void clearData() {
        gameReceivedAckMessage = null;
        lastInit = null;
        lastProgress = null;
        lastResults = null;
        rematchMessage = null;
    }
}
