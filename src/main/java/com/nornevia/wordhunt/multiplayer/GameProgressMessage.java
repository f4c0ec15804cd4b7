/*
 * Serializable game-type message with one found word and two counters, the number of words found
 * and the score. The caller passes the counters in; nothing here derives them from the word.
 */
package com.nornevia.wordhunt.multiplayer;

import com.nornevia.wordhunt.model.Model;

import java.io.Serializable;

public class GameProgressMessage extends Message implements Serializable {

    private static final long serialVersionUID = 1L;

    private Model.WordScore wordScore;
    /**
     * Supplied by the sender; nothing here checks it against the single word carried.
     */
    private int foundWords;
    private int score;

    public GameProgressMessage(Model.WordScore wordScore, int foundWords, int score) {
        super(MessageType.GAME_MESSAGE);

        this.score = score;
        this.wordScore = wordScore;
        this.foundWords = foundWords;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getFoundWords() {
        return foundWords;
    }

    public void setFoundWords(int foundWords) {
        this.foundWords = foundWords;
    }

    public Model.WordScore getWord() {
        return wordScore;
    }

    public void setWord(Model.WordScore wordScore) {
        this.wordScore = wordScore;
    }
}
