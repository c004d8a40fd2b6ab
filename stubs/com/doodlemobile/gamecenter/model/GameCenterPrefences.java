/*
 * Stand-in for the game center SDK, which no registry serves: its first-open flag and the
 * stand-in's local leaderboard, kept in the "gamecenter" preferences.
 */
package com.doodlemobile.gamecenter.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GameCenterPrefences {
    private static final String PREFERENCES = "gamecenter";
    private static boolean isFirstOpen = true;

    private GameCenterPrefences() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void load(Context context) {
        isFirstOpen = preferences(context).getBoolean("firstOpen", true);
    }

    /** True until the profile page has been shown once. */
    public static boolean getIsFirstOpen() {
        return isFirstOpen;
    }

    public static void setIsFirstOpen(Context context, boolean firstOpen) {
        isFirstOpen = firstOpen;
        preferences(context).edit().putBoolean("firstOpen", firstOpen).commit();
    }

    public static synchronized void addScore(Context context, int score) {
        String scores = preferences(context).getString("scores", "");
        preferences(context).edit().putString("scores", scores + score + ",").commit();
    }

    /** The leaderboard's scores, best first. */
    public static List<Integer> getScores(Context context) {
        List<Integer> scores = new ArrayList<Integer>();
        for (String score : preferences(context).getString("scores", "").split(",")) {
            if (score.length() > 0) {
                scores.add(Integer.valueOf(score));
            }
        }
        Collections.sort(scores, Collections.reverseOrder());
        return scores;
    }
}
