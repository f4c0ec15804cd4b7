package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for Google Play Games services: the time spans of a leaderboard.
 */
public interface LeaderboardVariant {
    int TIME_SPAN_DAILY = 0;
    int TIME_SPAN_WEEKLY = 1;
    int TIME_SPAN_ALL_TIME = 2;
}
