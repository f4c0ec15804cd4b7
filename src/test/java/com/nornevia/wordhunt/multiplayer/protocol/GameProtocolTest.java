/*
 * Walks the host and guest state machines through a whole game and a rematch. Every event either
 * moves the state or throws ProtocolException, and the rejects helpers check both the throw and
 * that the state is unchanged afterwards. hostAtGameOver and guestAtGameOver drive each side to
 * GAME_OVER, checking the refusals at each step; the tests then agree a rematch in both orders,
 * each ending in REMATCH_READY, from which the next game starts as the first one did.
 */
package com.nornevia.wordhunt.multiplayer.protocol;

import static org.junit.Assert.*;

import com.nornevia.wordhunt.multiplayer.protocol.GameProtocol.GuestEvent;
import com.nornevia.wordhunt.multiplayer.protocol.GameProtocol.GuestState;
import com.nornevia.wordhunt.multiplayer.protocol.GameProtocol.HostEvent;
import com.nornevia.wordhunt.multiplayer.protocol.GameProtocol.HostState;

import org.junit.Test;

public class GameProtocolTest {

    /**
     * Overloaded for host and guest events; the failure message names the event and the state it
     * was tried in.
     */
    private static void rejects(GameProtocol p, HostEvent e) {
        HostState before = p.getHostState();
        assertThrows(e + " in " + before, ProtocolException.class, () -> p.event(e));
        assertEquals(before, p.getHostState());
    }

    private static void rejects(GameProtocol p, GuestEvent e) {
        GuestState before = p.getGuestState();
        assertThrows(e + " in " + before, ProtocolException.class, () -> p.event(e));
        assertEquals(before, p.getGuestState());
    }

    /** Drives the host to GAME_OVER, checking each step's allowed and rejected events. */
    private static HostGameProtocol hostAtGameOver() throws ProtocolException {
        HostGameProtocol h = new HostGameProtocol();
        assertEquals(HostState.READY, h.getHostState());
        rejects(h, HostEvent.GAME_RECEIVED_ACK);
        rejects(h, HostEvent.GAME_OVER);
        // A guest event is refused by the host protocol.
        rejects(h, GuestEvent.GAME_RECEIVED);
        h.event(HostEvent.GAME_SENT);
        assertEquals(HostState.WAIT_GAME_RECEIVED_ACK, h.getHostState());
        rejects(h, HostEvent.GAME_SENT);
        rejects(h, HostEvent.GAME_OVER);
        h.event(HostEvent.GAME_RECEIVED_ACK);
        assertEquals(HostState.GAME, h.getHostState());
        // Progress and results are accepted during the game, while the rematch events below are
        // refused until game over.
        h.event(HostEvent.PROGRESS_RECEIVED);
        h.event(HostEvent.GAME_RESULTS_RECEIVED);
        rejects(h, HostEvent.REMATCH_SENT);
        rejects(h, HostEvent.REMATCH_RECEIVED);
        h.event(HostEvent.GAME_OVER);
        assertEquals(HostState.GAME_OVER, h.getHostState());
        // Results are still accepted after GAME_OVER.
        h.event(HostEvent.GAME_RESULTS_RECEIVED);
        rejects(h, HostEvent.GAME_SENT);
        rejects(h, HostEvent.GAME_OVER);
        return h;
    }

    private static GuestGameProtocol guestAtGameOver() throws ProtocolException {
        GuestGameProtocol g = new GuestGameProtocol();
        assertEquals(GuestState.WAIT_GAME, g.getGuestState());
        rejects(g, GuestEvent.GAME_OVER);
        rejects(g, GuestEvent.GAME_RESULTS_RECEIVED);
        rejects(g, HostEvent.GAME_SENT);
        // Receiving the game leaves the guest in WAIT_GAME; only sending the acknowledgement moves
        // it into GAME.
        g.event(GuestEvent.GAME_RECEIVED);
        assertEquals(GuestState.WAIT_GAME, g.getGuestState());
        g.event(GuestEvent.GAME_RECEIVED_ACK_SENT);
        assertEquals(GuestState.GAME, g.getGuestState());
        // A second game during play is refused.
        rejects(g, GuestEvent.GAME_RECEIVED);
        rejects(g, GuestEvent.REMATCH_SENT);
        g.event(GuestEvent.PROGRESS_RECEIVED);
        g.event(GuestEvent.GAME_RESULTS_RECEIVED);
        g.event(GuestEvent.GAME_OVER);
        assertEquals(GuestState.GAME_OVER, g.getGuestState());
        g.event(GuestEvent.GAME_RESULTS_RECEIVED);
        rejects(g, GuestEvent.GAME_OVER);
        rejects(g, GuestEvent.GAME_RECEIVED_ACK_SENT);
        return g;
    }

    @Test
    public void hostPlaysAGameAndRematchesInEitherOrder() throws ProtocolException {
        HostGameProtocol h = hostAtGameOver();
        h.event(HostEvent.REMATCH_SENT);
        assertEquals(HostState.REMATCH_SENT, h.getHostState());
        rejects(h, HostEvent.REMATCH_SENT);
        // A new game cannot be sent until the other side's rematch request has also arrived.
        rejects(h, HostEvent.GAME_SENT);
        h.event(HostEvent.REMATCH_RECEIVED);
        assertEquals(HostState.REMATCH_READY, h.getHostState());
        // From REMATCH_READY the next game starts exactly as the first did.
        h.event(HostEvent.GAME_SENT);
        assertEquals(HostState.WAIT_GAME_RECEIVED_ACK, h.getHostState());

        // The same rematch with the request received first.
        h = hostAtGameOver();
        h.event(HostEvent.REMATCH_RECEIVED);
        assertEquals(HostState.REMATCH_RECEIVED, h.getHostState());
        rejects(h, HostEvent.REMATCH_RECEIVED);
        h.event(HostEvent.REMATCH_SENT);
        assertEquals(HostState.REMATCH_READY, h.getHostState());
    }

    @Test
    public void guestPlaysAGameAndRematchesInEitherOrder() throws ProtocolException {
        GuestGameProtocol g = guestAtGameOver();
        g.event(GuestEvent.REMATCH_SENT);
        assertEquals(GuestState.REMATCH_SENT, g.getGuestState());
        rejects(g, GuestEvent.REMATCH_SENT);
        rejects(g, GuestEvent.GAME_RECEIVED);
        g.event(GuestEvent.REMATCH_RECEIVED);
        assertEquals(GuestState.REMATCH_READY, g.getGuestState());
        // The same receive-then-acknowledge pair as in the first game brings the guest back to
        // GAME.
        g.event(GuestEvent.GAME_RECEIVED);
        g.event(GuestEvent.GAME_RECEIVED_ACK_SENT);
        assertEquals(GuestState.GAME, g.getGuestState());

        g = guestAtGameOver();
        g.event(GuestEvent.REMATCH_RECEIVED);
        assertEquals(GuestState.REMATCH_RECEIVED, g.getGuestState());
        rejects(g, GuestEvent.REMATCH_RECEIVED);
        g.event(GuestEvent.REMATCH_SENT);
        assertEquals(GuestState.REMATCH_READY, g.getGuestState());
    }
}
