// Stand-in for Play Games achievements: keeps the unlocked ids.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    private static final ArrayList<String> unlocked = new ArrayList<>();

    public void unlock(String achievement_id) {
        synchronized (unlocked) {
            if (!unlocked.contains(achievement_id)) unlocked.add(achievement_id);
        }
    }

    public Task<Intent> getAchievementsIntent() {
        synchronized (unlocked) {
            // The unlocked extra exists only in this stub; the real achievements intent carries no
            // such list.
            return Task.success(new Intent(ACTION_SHOW_ACHIEVEMENTS).putStringArrayListExtra("unlocked", new ArrayList<>(unlocked)));
        }
    }
}
