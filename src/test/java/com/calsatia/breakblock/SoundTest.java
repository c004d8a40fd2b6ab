/*
 * Checks the music, the click effects and the volume keys across screens. The music test records
 * every MediaPlayer Robolectric creates. It expects one player to start with the menu, a button
 * click to add one entry to the SoundPool's played list, and pausing to release the player. Muting
 * in settings must keep a later screen from creating a player. The volume test sets the music
 * stream near each end of its range and presses the keys on three screens.
 */
package com.calsatia.breakblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.KeyEvent;

import com.calsatia.sound.AudioController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

public class SoundTest extends AppTestBase {
    /**
     * Filled in creation order, so index 0 is the menu's player and index 1 the settings screen's.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    /**
     * Reads the controller's private SoundPool and its shadow's played list through the base class
     * field helper. The list only grows, so the tests compare counts before and after an action.
     */
    private int effectsPlayed() {
        SoundPool pool = field(AudioController.getInstance(app), "mSoundPool");
        return AppTestBase.<List<?>>field(shadowOf(pool), "playedSounds").size();
    }

    @Test
    public void musicPlaysWhileAScreenIsInFrontUnlessMuted() {
        // The listener is static, so it catches players made by every screen built after this
        // point.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<BlockActivity> menu = Robolectric.buildActivity(BlockActivity.class).setup();
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());

        int effects = effectsPlayed();
        click(menu.get(), R.id.button_manual);
        assertEquals(effects + 1, effectsPlayed());

        menu.pause();
        // END is the state after release, not merely a pause.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // Muted in the settings screen, the music stays off on the other screens too.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        click(settings.get(), R.id.sound_on);
        // The settings screen's own player is not playing once the mute click is made.
        assertFalse(players.get(1).isPlaying());
        settings.pause();
        Robolectric.buildActivity(ScoreActivity.class).setup();
        // Still two players: the score screen, opened while muted, creates none.
        assertEquals(2, players.size());
    }

    @Test
    public void volumeKeysStepTheMusicByTwoWithinZeroToNine() {
        GamePreference.init(app);
        Class<?>[] screens = {BlockActivity.class, SettingActivity.class, GameActivity.class};
        AudioManager audio = app.getSystemService(AudioManager.class);
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen).setup().get();
            // Starting at 8, up gives 9 rather than 10, then down gives 7. Starting at 1, down
            // stops at 0 instead of going to -1.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
            activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            assertEquals(screen.getSimpleName(), 9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            assertEquals(screen.getSimpleName(), 7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
            activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            assertEquals(screen.getSimpleName(), 0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        // Ends the GameView thread after the loop, since GameActivity was among the screens set
        // up.
        GameView.stopThread();
    }
}
