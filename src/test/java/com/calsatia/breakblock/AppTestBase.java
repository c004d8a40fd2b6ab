package com.calsatia.breakblock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsatia.sound.AudioController;
import com.doodlemobile.gamecenter.GameCenterActivity;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/**
 * The host's part for every test: media that decodes, upload tasks that run at once, and the
 * static state the app keeps across screens put back to a first start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Context app;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        // A long track: at each end of the looping music the shadow posts more events than before.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AudioController.getInstance(app).muteMusic(false);
        GameCenterPrefences.setIsFirstOpen(app, true);
    }

    /** Stores a finished game as GameActivity does. */
    protected void storeGame(int start, int finish, String speed, int score) {
        ContentValues values = new ContentValues();
        values.put("slevel", start);
        values.put("flevel", finish);
        values.put("speed", speed);
        values.put("score", score);
        app.getContentResolver().insert(BreakBlockContentProvider.CONTENT_SCORERANK_URI, values);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Intent nextStartedActivity() {
        return shadowOf((android.app.Application) app).getNextStartedActivity();
    }

    /** Opens the game center page that the app asked for, and reads its line at index. */
    protected static String gameCenterLine(Intent page, int index) {
        assertEquals(GameCenterActivity.class.getName(), page.getComponent().getClassName());
        ViewGroup content = (ViewGroup) Robolectric.buildActivity(GameCenterActivity.class, page).setup().get()
                .findViewById(android.R.id.content);
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(index)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void setField(Object owner, String name, Object value) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
