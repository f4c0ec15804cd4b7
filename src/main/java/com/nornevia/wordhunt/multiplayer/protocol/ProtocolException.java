/*
 * Checked exception for protocol misuse, built from plain text or from an unexpected event and the
 * current state.
 */
package com.nornevia.wordhunt.multiplayer.protocol;

public class ProtocolException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProtocolException(String message) {
        super(message);
    }

    public ProtocolException(GameProtocol.GuestState[] states, GameProtocol.GuestEvent event, GameProtocol.GuestState state) {
        // The text names the event and the state, e.g. "unexpected event [GAME_OVER] while in
        // state [WAIT_GAME]" for a guest ending a game it never started.
        super("unexpected event [" + event + "] while in state [" + state + "]");
    }

    public ProtocolException(GameProtocol.HostState[] states, GameProtocol.HostEvent event, GameProtocol.HostState state) {
        super("unexpected event [" + event + "] while in state [" + state + "]");
    }
}
