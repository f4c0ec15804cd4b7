/*
 * Serializable game-type message carrying the tile grid that starts a game.
 */
package com.nornevia.wordhunt.multiplayer;

import java.io.Serializable;

public class GameInitMessage extends Message implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stored by reference; the array is not copied.
     */
    private final int[][] tileIds;

    public GameInitMessage(int[][] tileIds) {
        super(MessageType.GAME_MESSAGE);
        this.tileIds = tileIds;
    }

    public int[][] getTileIds() {
        return tileIds;
    }
}
