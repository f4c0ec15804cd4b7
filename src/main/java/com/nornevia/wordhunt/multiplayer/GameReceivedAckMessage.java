/*
 * Field-less game-type message: its class alone acknowledges that the game data arrived.
 */
package com.nornevia.wordhunt.multiplayer;

import java.io.Serializable;

public class GameReceivedAckMessage extends Message implements Serializable {

    private static final long serialVersionUID = 1L;

    public GameReceivedAckMessage() {
        super(MessageType.GAME_MESSAGE);
    }
}
