/*
 * Results-type message with final fields for a player's score and found words. The score is given
 * separately and is not summed from the list.
 */
package com.nornevia.wordhunt.multiplayer;

import com.nornevia.wordhunt.model.Model;

import java.io.Serializable;
import java.util.List;

public class GameResultsMessage extends Message implements Serializable {

    private static final long serialVersionUID = 1L;

    public final int score;
    public final List<Model.WordScore> foundWords;

    public GameResultsMessage(List<Model.WordScore> foundWords, int score) {
        super(MessageType.RESULTS_MESSAGE);

        this.foundWords = foundWords;
        this.score = score;
    }
}
