package com.calsatia.breakblock;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start: Robolectric, as Android would, starts the launcher activity; the menu is
 * then saved as target/menu.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuScreenshot extends AppTestBase {
    @Test
    public void start() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        BlockActivity menu = Robolectric.buildActivity(BlockActivity.class, launcher).setup().get();
        View screen = menu.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The menu slides in from its first frame; the picture is taken once it is in place.
        screen.draw(new Canvas(shot));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Menu started: " + menu.getComponentName().getClassName() + ", screenshot in target/menu.png");
    }
}
