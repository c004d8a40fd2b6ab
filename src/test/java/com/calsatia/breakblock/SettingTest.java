/*
 * Drives the settings screen under Robolectric. The difficulty buttons write "levelDifficulty" to
 * the "settings" preferences and swap button backgrounds between their a and b drawables. The
 * header folds the difficulty panel, and the sound button toggles the shared AudioController's
 * music mute. Level rows start a game only up to "campaignLevel", and the back key returns to the
 * menu. Backgrounds are compared by the resource id each drawable was created from.
 */
package com.calsatia.breakblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.calsatia.sound.AudioController;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingTest extends AppTestBase {
    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Reads the background drawable's source resource id through its Robolectric shadow, which
     * tells which of the a or b images is showing.
     */
    private int background(SettingActivity settings, int id) {
        return shadowOf(settings.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void difficultyIsStoredAndHighlighted() {
        SettingActivity settings = open();
        // With no choice made yet in this test, medium starts highlighted.
        assertEquals(R.drawable.medium_b, background(settings, R.id.level_medium));

        click(settings, R.id.level_easy);
        // Easy is stored as 1 and hard as 3. A value of 0, the getInt default here, would mean
        // nothing was written.
        assertEquals(1, app.getSharedPreferences("settings", 0).getInt("levelDifficulty", 0));
        assertEquals(R.drawable.easy_b, background(settings, R.id.level_easy));
        assertEquals(R.drawable.medium_a, background(settings, R.id.level_medium));

        click(settings, R.id.level_hard);
        assertEquals(3, app.getSharedPreferences("settings", 0).getInt("levelDifficulty", 0));
        assertEquals(R.drawable.hard_b, background(settings, R.id.level_hard));
        assertEquals(R.drawable.easy_a, background(settings, R.id.level_easy));

        // The stored choice is highlighted when the screen opens again.
        assertEquals(R.drawable.hard_b, background(open(), R.id.level_hard));
    }

    @Test
    public void headerFoldsTheDifficultyPanelAndMusicButtonMutes() {
        SettingActivity settings = open();
        click(settings, R.id.setting_head);
        assertEquals(View.GONE, settings.findViewById(R.id.level_layout).getVisibility());
        assertEquals(R.drawable.setting_head_a, background(settings, R.id.setting_head));
        click(settings, R.id.setting_head);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.level_layout).getVisibility());

        click(settings, R.id.sound_on);
        assertTrue(AudioController.getInstance(app).isMuteMusic());
        assertEquals(R.drawable.sound_close, background(settings, R.id.sound_on));
        click(settings, R.id.sound_on);
        assertEquals(false, AudioController.getInstance(app).isMuteMusic());
        assertEquals(R.drawable.sound, background(settings, R.id.sound_on));
    }

    @Test
    public void levelRowsOpenUpToTheCampaignLevel() {
        // commit writes synchronously, so campaign level 3 is stored before the screen is built.
        app.getSharedPreferences("settings", 0).edit().putInt("campaignLevel", 3).commit();
        SettingActivity settings = open();
        ListView levels = (ListView) settings.findViewById(R.id.listView);
        // All 72 rows are listed even though only level 3 is reached.
        assertEquals(72, levels.getAdapter().getCount());

        // Position 4 lies past campaign level 3, so the click starts nothing. Position 3 is the
        // last open row; it starts GameActivity and sets the selected level to 3.
        levels.performItemClick(null, 4, 4);
        assertNull(nextStartedActivity());
        levels.performItemClick(null, 3, 3);
        assertEquals(GameActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals(3, GamePreference.getSelectLevel());
    }

    @Test
    public void backReturnsToTheMenu() {
        SettingActivity settings = open();
        // Pressing back opens the menu screen and also finishes the settings screen.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(BlockActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
