/*
 * Serializable record of one game: its type, time mode, tile grid, language and a list of
 * per-player scores. The local player's entry is the one matching myPlayerId, and the opponent's
 * is the first entry with any other id, so the list is meant for two players. Words found locally
 * go into the local entry through add, the opponent's words are set on their entry, and the three
 * outcome checks compare the two stored scores.
 */
package com.nornevia.wordhunt.multiplayer;

import com.nornevia.wordhunt.model.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameData implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum GameType {
        SINGLE_PLAYER,
        CHALLENGE,
        MULTI_PLAYER
    }

    private int timeMode;
    private GameType gameType;
    /**
     * Tile grid of the board, stored and returned by reference without copying.
     */
    private int[][] tileIds;
    private String languageCode;
    private List<PlayerScore> scores;
    /**
     * Splits the scores into mine and the opponent's; every score lookup compares entries against
     * this id.
     */
    private String myPlayerId;

    /**
     * Seeds the score list with only the local entry: no participant id, an empty mutable word
     * list and score 0. An opponent entry must be added to the list separately; the list is sized
     * for two.
     */
    public GameData(GameType gameType, String myPlayerId, String myPlayerName, String languageCode, int[][] tileIds, int timeMode) {
        this.gameType = gameType;
        this.myPlayerId = myPlayerId;
        this.languageCode = languageCode;
        this.tileIds = tileIds;
        this.scores = new ArrayList<PlayerScore>(2);
        PlayerScore myScore = new PlayerScore(null, myPlayerId, myPlayerName, new ArrayList<Model.WordScore>(), 0, false);
        this.scores.add(myScore);
        this.timeMode = timeMode;
    }

    public String getMyPlayerId() {
        return myPlayerId;
    }

    public void setMyPlayerId(String myPlayerId) {
        this.myPlayerId = myPlayerId;
    }

    /**
     * True once an entry with a different id exists and its word list is non-null.
     */
    public boolean challengeComplete() {
        PlayerScore oppScore = getOpponentScore();
        return oppScore != null && oppScore.getWords() != null;
    }

    public GameType getGameType() {
        return gameType;
    }

    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }

    public int getTimeMode() {
        return timeMode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public int[][] getTileIds() {
        return tileIds;
    }

    public void setTileIds(int[][] tileIds) {
        this.tileIds = tileIds;
    }

    public List<PlayerScore> getScores() {
        return scores;
    }

    public void setScores(List<PlayerScore> scores) {
        this.scores = scores;
    }

    /**
     * Linear scan returning the first entry whose id equals myPlayerId, or null. Each entry needs
     * a non-null player id, because equals is called on it.
     */
    public PlayerScore getMyScore() {
        for (PlayerScore ps : scores) {
            String playerId = ps.getPlayerId();
            if (playerId.equals(myPlayerId)) return ps;
        }
        return null;
    }

    /**
     * Returns the first entry whose id differs from myPlayerId, so while the list holds only the
     * seeded local entry it returns null.
     */
    public PlayerScore getOpponentScore() {
        for (PlayerScore ps : scores) {
            String playerId = ps.getPlayerId();
            if (!playerId.equals(myPlayerId)) {
                return ps;
            }
        }
        return null;
    }

    /**
     * Needs an existing opponent entry. Only the word list is replaced; the stored score stays as
     * it was until calculateScore is run on that entry.
     */
    public void setOpponentScore(List<Model.WordScore> foundWords) {
        PlayerScore ps = getOpponentScore();
        ps.setWords(foundWords);
    }

    /**
     * Needs the local entry to exist with a non-null word list; the word and its points are added
     * there.
     */
    public void add(Model.WordScore wordScore) {
        PlayerScore myScore = getMyScore();
        myScore.add(wordScore);
    }

    /**
     * The three outcome checks compare stored scores and are all false until both entries exist
     * with word lists. After that exactly one holds; for example, opponent 12 against mine 9 makes
     * only opponentWin true.
     */
    public boolean opponentWin() {
        PlayerScore opp = getOpponentScore();
        PlayerScore me = getMyScore();
        return opp != null && opp.words != null && me != null && me.words != null && opp.score > me.score;
    }

    public boolean myWin() {
        PlayerScore opp = getOpponentScore();
        PlayerScore me = getMyScore();
        return opp != null && opp.words != null && me != null && me.words != null && opp.score < me.score;
    }

    public boolean tie() {
        PlayerScore opp = getOpponentScore();
        PlayerScore me = getMyScore();
        return opp != null && opp.words != null && me != null && me.words != null && opp.score == me.score;
    }

    public static class PlayerScore implements Serializable {

        private static final long serialVersionUID = 1L;

        private String participantId;
        private String playerId;
        private String playerName;
        private List<Model.WordScore> words;
        private int score;
        private boolean forfeited;

        public PlayerScore(String participantId, String playerId, String playerName, List<Model.WordScore> words, int score, boolean forfeited) {
            this.participantId = participantId;
            this.playerId = playerId;
            this.playerName = playerName;
            this.words = words;
            this.score = score;
            this.forfeited = forfeited;
         }

        public String getParticipantId() {
            return participantId;
        }

        public void setParticipantId(String participantId) {
            this.participantId = participantId;
        }

        public String getPlayerId() {
            return playerId;
        }

        public void setPlayerId(String playerId) {
            this.playerId = playerId;
        }

        public List<Model.WordScore> getWords() {
            return words;
        }

        public void setWords(List<Model.WordScore> words) {
            this.words = words;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getPlayerName() {
            return playerName;
        }

        public void setPlayerName(String playerName) {
            this.playerName = playerName;
        }

        /**
         * Appends the word and adds its points in one step, e.g. score 5 plus a 3-point word gives
         * 8; words must be non-null.
         */
        public void add(Model.WordScore wordScore) {
            words.add(wordScore);
            score += wordScore.score;
        }

        /**
         * Rebuilds the score from scratch by summing the word list; a null list yields 0.
         */
        public void calculateScore() {
            score = 0;
            if (words != null) {
                for (Model.WordScore ws : words) {
                    score += ws.score;
                }
            }
        }

        public boolean isForfeited() {
            return forfeited;
        }

        public void setForfeited(boolean forfeited) {
            this.forfeited = forfeited;
        }
    }
}
