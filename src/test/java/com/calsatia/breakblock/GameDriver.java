package com.calsatia.breakblock;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Starts the game as the settings screen does and plays the part of its loop thread, which cannot
 * draw under Robolectric: the test steps the board on Robolectric's clock and touches the view.
 */
class GameDriver {
    final GameActivity activity;
    final GameView view;
    final GameBoard board;
    final Puck puck;
    final Mallet tray;

    /** level: the cells of every level, or null for assets/levels.txt. */
    GameDriver(Context app, final String level) {
        // The menu builds the textures before any game starts.
        Robolectric.buildActivity(BlockActivity.class).setup();
        GamePreference.init(app);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        if (level != null) {
            GameActivity.mLevelManager = new LevelManager(app) {
                @Override
                public String loadData(int levelNumber) {
                    return level;
                }
            };
        }
        view = (GameView) activity.findViewById(R.id.gameView);
        SurfaceHolder holder = view.getHolder();
        // The size callback builds the board; the surface then goes away so the loop thread
        // leaves the board to the test.
        synchronized (holder) {
            view.surfaceChanged(holder, 0, 480, 800);
            view.surfaceDestroyed(holder);
        }
        board = AppTestBase.field(view, "gameBoard");
        puck = AppTestBase.field(board, "puck");
        tray = AppTestBase.field(board, "player");
    }

    /** A level with the given cells, as row, column, value triples. */
    static String level(int... cells) {
        int[] map = new int[18 * 13];
        for (int i = 0; i < cells.length; i += 3) {
            map[cells[i] * 13 + cells[i + 1]] = cells[i + 2];
        }
        StringBuilder data = new StringBuilder();
        for (int value : map) {
            data.append(value).append(' ');
        }
        return data.toString();
    }

    void step(int frames) {
        for (int i = 0; i < frames; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            board.updateGameStatus();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    void touch(int action, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Launches the ball and sends it straight up into the brick at row, column. */
    void hit(int row, int column) {
        if (!AppTestBase.<Boolean>field(board, "gameStart")) {
            touch(MotionEvent.ACTION_UP, 240, 400);
            step(1);
        }
        puck.position.set(19 + 34 * column + 17, 100 + 21 * (row + 1) + 14);
        puck.velocity.set(0, -0.3f);
        step(1);
    }

    int score() {
        return AppTestBase.<Integer>field(board, "gameScore");
    }

    int[][] map() {
        return AppTestBase.field(board, "map");
    }

    int status() {
        return AppTestBase.<Integer>field(board, "gameStatus");
    }
}
