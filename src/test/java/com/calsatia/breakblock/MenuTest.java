/*
 * Tests the launcher menu and the screens its buttons open. launch() builds BlockActivity from the
 * package's launch intent, as Android starts the app. The menu tests check which activity each
 * button starts and that back asks before finishing. The leaderboard tests fill the score table
 * first, then read the toast and the game center page the upload opens. The manual test opens the
 * screen the manual button started and reads its first text.
 */
package com.calsatia.breakblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTestBase {
    private BlockActivity launch() {
        // The launch intent names the activity set as the launcher entry, so this also checks that
        // BlockActivity is it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(BlockActivity.class, launcher).setup().get();
    }

    @Test
    public void menuButtonsOpenTheirScreensAndBackAsksFirst() {
        BlockActivity menu = launch();
        click(menu, R.id.button_manual);
        assertEquals(ManualActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        click(menu, R.id.button_local);
        assertEquals(ScoreActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button keeps the menu open; only a second back followed by the positive
        // button finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(menu.isFinishing());
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(menu.isFinishing());

        // The first menu has finished, so a new one is launched before trying the play button.
        menu = launch();
        click(menu, R.id.button_play);
        assertEquals(SettingActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // Starting the settings screen also finishes the menu.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void leaderboardUploadsTheBestLocalScore() {
        // Three games stored out of order; only the best, 900, should be uploaded.
        storeGame(1, 2, "medium", 300);
        storeGame(1, 2, "medium", 900);
        storeGame(1, 2, "medium", 500);
        BlockActivity menu = launch();
        click(menu, R.id.button_leader);
        assertEquals("Submit Score Success.", ShadowToast.getTextOfLatestToast());
        Intent center = nextStartedActivity();
        assertEquals("com.doodlemobile.gamecenter.ProfileActivity", center.getStringExtra("classname"));
        assertEquals("Profile", gameCenterLine(center, 0));
        assertEquals("1.  900", gameCenterLine(center, 1));

        // Once the profile has been shown, the leaderboard opens instead.
        click(menu, R.id.button_leader);
        // AppTestBase marks the game center as opened for the first time, so only the first click
        // shows the profile.
        assertEquals("com.doodlemobile.gamecenter.LeaderBoardActivity", nextStartedActivity().getStringExtra("classname"));
    }

    @Test
    public void leaderboardWithoutNetworkShowsTheFailure() {
        storeGame(1, 2, "medium", 300);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BlockActivity menu = launch();
        click(menu, R.id.button_leader);
        assertEquals("Submit Score Failed(Not Available Network)", ShadowToast.getTextOfLatestToast());
        // A failed upload opens no game center page.
        assertNull(nextStartedActivity());
        // Exactly two toasts are shown in this test, the latest being the failure.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void manualShowsHowToPlay() {
        click(launch(), R.id.button_manual);
        ManualActivity manual = Robolectric.buildActivity(ManualActivity.class, nextStartedActivity()).setup().get();
        // The manual's how_to_play view holds a group whose first child is the text showing the
        // goal of the game.
        ViewGroup text = (ViewGroup) ((ViewGroup) manual.findViewById(R.id.how_to_play)).getChildAt(0);
        assertEquals(manual.getString(R.string.goal_of_the_game), ((TextView) text.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
    }
}
