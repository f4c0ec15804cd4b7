/*
 * Serializable base for the game messages. Each subclass fixes the final type tag, game or
 * results, in its constructor.
 */
package com.nornevia.wordhunt.multiplayer;

import java.io.Serializable;

public abstract class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum MessageType implements Serializable {
        GAME_MESSAGE,
        RESULTS_MESSAGE
    }

    public final MessageType type;

    public Message(MessageType type) {
        this.type = type;
    }
}
