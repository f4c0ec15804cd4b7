package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for Google Play Games services: what a score submission did to each time span.
 */
public final class ScoreSubmissionData {
    private final Result[] results;

    /**
     * Takes one Result per time span, indexed by LeaderboardVariant.TIME_SPAN_*.
     */
    public ScoreSubmissionData(Result[] results) {
        this.results = results.clone();
    }

    public Result getScoreResult(int timeSpan) {
        return timeSpan >= 0 && timeSpan < results.length ? results[timeSpan] : null;
    }

    public static final class Result {
        /** The player's best score in the span, this submission included. */
        public final long rawScore;
        /** Whether this submission beat the player's earlier best in the span. */
        public final boolean newBest;

        public Result(long rawScore, boolean newBest) {
            this.rawScore = rawScore;
            this.newBest = newBest;
        }
    }
}
