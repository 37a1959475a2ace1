// Stand-in for Play Games leaderboards: keeps the best score per leaderboard id.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    private static final Map<String, Long> best_scores = new HashMap<>();

    /**
     * Stored only in this static map, higher-is-better, unlike Play Games, which sends scores to
     * its servers.
     */
    public void submitScore(String leaderboard_id, long score) {
        Long best = best_scores.get(leaderboard_id);
        if (best == null || score > best) best_scores.put(leaderboard_id, score);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboard_id) {
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARD);
        intent.putExtra("leaderboard_id", leaderboard_id);
        Long best = best_scores.get(leaderboard_id);
        if (best != null) intent.putExtra("score", best.longValue());
        return Task.success(intent);
    }
}
