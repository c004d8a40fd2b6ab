/*
 * Stand-in for the game center SDK's screen, which no registry serves. The extra "classname"
 * names the page to open, the profile or the leaderboard; the page shows its name and the scores
 * on the stand-in's local leaderboard, best first.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doodlemobile.gamecenter.model.GameCenterPrefences;

public class GameCenterActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String page = getIntent().getStringExtra("classname");
        boolean profile = "com.doodlemobile.gamecenter.ProfileActivity".equals(page);
        if (profile) {
            GameCenterPrefences.setIsFirstOpen(this, false);
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(profile ? "Profile" : "Leaderboard");
        title.setTextSize(24);
        layout.addView(title);
        int rank = 1;
        for (int score : GameCenterPrefences.getScores(this)) {
            TextView row = new TextView(this);
            row.setText(rank++ + ".  " + score);
            layout.addView(row);
        }
        setContentView(layout);
    }
}
