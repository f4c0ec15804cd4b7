package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.GamesServer;

/**
 * Stand-in for Google Play Games services: leaderboards, kept per player by the GamesServer.
 * Google's leaderboard screen is not rebuilt: its Intent only names it and the board.
 */
public final class Leaderboards {
    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        return new PendingResult<>(GamesServer.get().submitScore(client, leaderboardId, score));
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboard_id", leaderboardId);
    }

    public interface SubmitScoreResult extends Result {
        ScoreSubmissionData getScoreData();
    }
}
