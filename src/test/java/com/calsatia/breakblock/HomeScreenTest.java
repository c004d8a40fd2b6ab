/*
 * Checks the home screen parts: the widget's button and the live wallpaper. The widget test clicks
 * the button in the widget's views and inspects the activity intent it starts. The wallpaper test
 * sizes an engine to 480 by 800, checks the bitmaps it prepares, then shows it and runs two
 * seconds of clock to see the brick columns change within their limit.
 */
package com.calsatia.breakblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.Arrays;

public class HomeScreenTest extends AppTestBase {
    @Test
    public void widgetButtonOpensTheMenu() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widget = widgets.createWidget(LuncherWidget.class, R.layout.widget);
        widgets.getViewFor(widget).findViewById(R.id.btn).performClick();
        Intent started = nextStartedActivity();
        assertEquals(BlockActivity.class.getName(), started.getComponent().getClassName());
        // The widget starts the menu from outside any activity, so its intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // FLAG_NO_CREATE returns the pending intent already registered for this intent instead of
        // making a new one, so the check applies to the one the widget made.
        int flags = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE;
        assertTrue(shadowOf(PendingIntent.getActivity(app, 0, started, flags)).isImmutable());
    }

    @Test
    public void wallpaperColumnsRiseAndFallOverBackgroundAndFrame() {
        CubeWallpaper1 service = Robolectric.setupService(CubeWallpaper1.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
        Bitmap background = field(engine, "background");
        Bitmap frame = field(engine, "bg_frame");
        assertEquals(800, background.getHeight());
        assertEquals(480, frame.getWidth());
        // Ten brick bitmaps, with the background scaled to the surface height and the frame to its
        // width.
        assertEquals(10, AppTestBase.<Bitmap[]>field(engine, "bricks").length);

        int stairs = field(engine, "stairs");
        // A copy of the column heights before the clock runs, so the comparison holds even if the
        // engine changes the same array.
        int[] columns = AppTestBase.<int[]>field(engine, "brickNumbers").clone();
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int[] later = field(engine, "brickNumbers");
        assertNotEquals(Arrays.toString(columns), Arrays.toString(later));
        for (int height : later) {
            // Every column height stays between 0 and the stairs value.
            assertTrue(height >= 0 && height <= stairs);
        }
    }
}
