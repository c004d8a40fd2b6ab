/*
 * Stand-in for the game center SDK, which no registry serves: a request to put a score on the
 * leaderboard, sent by net.Client.
 */
package com.doodlemobile.gamecenter.api;

import android.content.Context;

public class SubmitScore {
    public final int score;

    public SubmitScore(Context context, int score) {
        this.score = score;
    }
}
