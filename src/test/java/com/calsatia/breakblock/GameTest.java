/*
 * Plays the game through GameDriver on a test level or the real assets and checks scoring, brick
 * hits, gifts, lives, level clearing, the campaign level preference and the score storage at game
 * over or on leaving. Most tests build their level with game(), which adds a far brick so that one
 * hit never clears the level. Time only passes through step, so every count of frames below is 20
 * ms of Robolectric's clock each. Each test ends by stopping the view's loop thread, and tests
 * that build more than one driver stop it before each new one.
 */
package com.calsatia.breakblock;

import static com.calsatia.breakblock.GameDriver.level;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.doodlemobile.gamecenter.GameCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Random;

/**
 * Scores are read back from the same content provider the game writes to, so rows stored earlier
 * in a test stay and add to what storedGame returns.
 */
public class GameTest extends AppTestBase {
    /** A brick far from the others, so that hitting those does not clear the level. */
    private static final int[] KEEPER = {0, 12, 1};

    /**
     * The loop thread is static in GameView, so without this call one test's thread would still be
     * running in the next test.
     */
    @After
    public void stopLoop() {
        GameView.stopThread();
    }

    /**
     * Appends the KEEPER triple after the given cells: game(5, 6, 1) becomes {5, 6, 1, 0, 12, 1},
     * a level with two bricks, so hitting the one at row 5, column 6 leaves the game running.
     */
    private GameDriver game(int... cells) {
        int[] all = new int[cells.length + 3];
        System.arraycopy(cells, 0, all, 0, cells.length);
        System.arraycopy(KEEPER, 0, all, cells.length, 3);
        return new GameDriver(app, level(all));
    }

    /**
     * Rows come back best score first, each as "slevel flevel speed score;", for example "1 1
     * medium 120;" for one game.
     */
    private String storedGame() {
        Cursor c = app.getContentResolver().query(BreakBlockContentProvider.CONTENT_SCORERANK_URI,
                null, null, null, "score desc");
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            rows.append(c.getInt(c.getColumnIndex("slevel"))).append(' ')
                    .append(c.getInt(c.getColumnIndex("flevel"))).append(' ')
                    .append(c.getString(c.getColumnIndex("speed"))).append(' ')
                    .append(c.getInt(c.getColumnIndex("score"))).append(';');
        }
        c.close();
        return rows.toString();
    }

    /**
     * For each life, a tap launches the ball from the tray, then the ball is put just above the
     * bottom of the 800-pixel surface moving down, so the next frame carries it past the tray.
     */
    private void loseLives(GameDriver game, int lives) {
        for (int life = 0; life < lives; life++) {
            game.touch(MotionEvent.ACTION_UP, 240, 400);
            game.step(1);
            game.puck.position.set(240, 795);
            game.puck.velocity.set(0, 0.3f);
            game.step(1);
        }
    }

    /** Makes every gift brick drop the given gift type. */
    private void dropOnly(GameDriver game, final int gift) {
        // Only nextInt(int) is overridden, so every such call returns the gift number, whatever
        // bound the board passes.
        setField(game.board, "mRandom", new Random() {
            @Override
            public int nextInt(int bound) {
                return gift;
            }
        });
    }

    @Test
    public void playsALevelFromTheAssets() throws Exception {
        GamePreference.init(app);
        // With level 3 selected the board loads the third line of levels.txt, which is why two
        // lines are skipped before reading.
        GamePreference.setSelectLevel(3);
        GameDriver game = new GameDriver(app, null);

        BufferedReader levels = new BufferedReader(new InputStreamReader(app.getAssets().open("levels.txt")));
        levels.readLine();
        levels.readLine();
        String[] cells = levels.readLine().trim().split(" ");
        for (int i = 0; i < cells.length; i++) {
            // Cells are row-major with 13 columns: cell i lands at row i / 13, column i % 13, so
            // cell 14 is row 1, column 1.
            assertEquals(Integer.parseInt(cells[i]), game.map()[i / 13][i % 13]);
        }
        // The level reader outlives the screen, so it holds the application, not the activity.
        assertSame(app, field(GameActivity.mLevelManager, "context"));

        // The tray follows the finger, the ball resting on it.
        game.touch(MotionEvent.ACTION_MOVE, 100, 600);
        assertEquals(100, game.tray.position.x, 0);
        assertEquals(100, game.puck.position.x, 0);

        // A tap launches the ball, which flies until it breaks a brick.
        game.touch(MotionEvent.ACTION_UP, 100, 600);
        // Up to 500 frames, ten seconds of clock, for the launched ball to reach a brick.
        for (int frame = 0; frame < 500 && game.score() == 0; frame++) {
            game.step(1);
        }
        assertTrue(game.score() > 0);

        // The pause button stops the ball until it is pressed again.
        game.touch(MotionEvent.ACTION_UP, 440, 30);
        float y = game.puck.position.y;
        game.step(5);
        // The point at 440, 30 is the pause button; five paused frames must leave the ball where
        // it was.
        assertEquals(GameBoard.STATUS_GAMEPAUSED, game.status());
        assertEquals(y, game.puck.position.y, 0);
        game.touch(MotionEvent.ACTION_UP, 440, 30);
        game.step(5);
        assertNotEquals(y, game.puck.position.y, 0);

        // The trackball moves the tray too.
        float x = game.tray.position.x;
        // Two moves with x = 1 are sent before checking that the tray went right.
        game.view.onTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 0, 0));
        game.view.onTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 0, 0));
        assertTrue(game.tray.position.x > x);
    }

    @Test
    public void bricksScoreByType() {
        // Points by brick type, index 0 unused: type 3 is worth 110 and type 7 is worth 50.
        int[] points = {0, 120, 60, 110, 90, 80, 100, 50, 70};
        // Row 5 holds bricks of types 1 to 8 in columns 1 to 8, so hit(5, type) strikes the brick
        // of that type.
        GameDriver game = game(5, 1, 1, 5, 2, 2, 5, 3, 3, 5, 4, 4, 5, 5, 5, 5, 6, 6, 5, 7, 7, 5, 8, 8);
        for (int type = 1; type <= 8; type++) {
            int before = game.score();
            game.hit(5, type);
            assertEquals("type " + type, points[type], game.score() - before);
            assertEquals(0, game.map()[5][type]);
            // A positive y velocity means the ball bounced back down after breaking the brick.
            assertTrue(game.puck.velocity.y > 0);
        }
    }

    @Test
    public void hardBrickTakesTwoHitsAndUnbreakableStays() {
        // A hard brick of value 19 at column 3 and an unbreakable brick of value 10 at column 9.
        GameDriver game = game(5, 3, 19, 5, 9, 10);
        game.hit(5, 3);
        assertEquals(0, game.score());
        // The first hit only turns 19 into 9, scoring nothing; the second breaks it for 200.
        assertEquals(9, game.map()[5][3]);
        game.hit(5, 3);
        assertEquals(200, game.score());
        assertEquals(0, game.map()[5][3]);

        game.hit(5, 9);
        assertEquals(200, game.score());
        // The unbreakable brick keeps its value and scores nothing, yet still sends the ball back
        // down without ending the game.
        assertEquals(10, game.map()[5][9]);
        assertTrue(game.puck.velocity.y > 0);
        assertEquals(GameBoard.STATUS_GAMERUNNING, game.status());
    }

    @Test
    public void caughtGiftsChangeTrayOrBall() {
        for (int type = 0; type < 4; type++) {
            final int gift = type;
            // A gift brick of value 11 at row 5, column 6, and a type 1 brick at row 3, column 2
            // for the breaking ball to test on.
            GameDriver game = game(5, 6, 11, 3, 2, 1);
            dropOnly(game, gift);
            game.hit(5, 6);
            // The ball is stopped so it cannot hit anything while the gift falls.
            game.puck.velocity.set(0, 0);
            // Column 6 is centred at 19 + 34 * 6 + 17 = 240, so a tray at 238 sits under the
            // falling gift, and 160 frames give it 3.2 seconds to land.
            game.touch(MotionEvent.ACTION_MOVE, 238, 600);
            game.step(160);

            if (gift == 0) {
                assertEquals(Textures.game_av_c.getWidth(), game.tray.width);
            } else if (gift == 2) {
                assertEquals(Textures.game_av_d.getWidth(), game.tray.width);
            } else if (gift == 1) {
                // The ball sticks to the tray, follows it, and a tap lets it go.
                game.puck.position.set(238, game.tray.y1 - 20);
                game.puck.velocity.set(0, 0.3f);
                // Three frames let the ball, just above the tray and moving down, reach it and
                // stick.
                game.step(3);
                game.touch(MotionEvent.ACTION_MOVE, 300, 600);
                assertEquals(300, game.puck.position.x, 0.5);
                game.touch(MotionEvent.ACTION_UP, 300, 600);
                float y = game.puck.position.y;
                game.step(2);
                assertTrue(game.puck.position.y < y);
            } else {
                // The ball breaks through a brick without bouncing, for half the points.
                assertSame(Textures.game_ball_b, game.puck.bmpWrapper);
                int before = game.score();
                game.hit(3, 2);
                // The type 1 brick is worth 120, so half is 60, and the ball's velocity stays
                // upward because it does not bounce.
                assertEquals(60, game.score() - before);
                assertTrue(game.puck.velocity.y < 0);
            }
            // Each round builds a new driver and so a new loop thread; the previous one is stopped
            // first.
            GameView.stopThread();
        }
    }

    @Test
    public void giftsFreeTheirPlacesForLaterGifts() {
        // Thirteen triples put a gift brick of value 11 in every column of row 5.
        int[] cells = new int[13 * 3];
        for (int column = 0; column < 13; column++) {
            cells[column * 3] = 5;
            cells[column * 3 + 1] = column;
            cells[column * 3 + 2] = 11;
        }
        GameDriver game = game(cells);
        dropOnly(game, 0);
        for (int column = 0; column < 13; column++) {
            // After each hit the ball is stopped and the gift given 160 frames to fall and be
            // caught before the next column is hit.
            game.hit(5, column);
            game.puck.velocity.set(0, 0);
            game.step(160);
        }
        // Each broken gift brick scores 120, so all 13 give 1560; a brick that was not broken
        // leaves the total short.
        assertEquals(13 * 120, game.score());
    }

    @Test
    public void fallingBallCostsALifeUntilTheGameIsOver() {
        GameDriver game = game(5, 6, 1);
        loseLives(game, 1);
        // The game starts with three lives; after one loss the ball waits on the tray again until
        // the next tap.
        assertEquals(2, (int) AppTestBase.<Integer>field(game.board, "gameLife"));
        assertFalse(AppTestBase.<Boolean>field(game.board, "gameStart"));
        assertEquals(game.tray.position.x, game.puck.position.x, 0);

        loseLives(game, 2);
        assertEquals(GameBoard.STATUS_GAMEOVER, game.status());
        // The submit page is still hidden after 90 frames, and 15 more bring the game to the
        // submit status, 105 frames in all, the count gameOver uses.
        game.step(90);
        assertEquals(View.GONE, game.activity.findViewById(R.id.summit_page).getVisibility());
        game.step(15);
        assertEquals(GameBoard.STATUS_SUBMITSCORE, game.status());
    }

    @Test
    public void clearingALevelShowsStageClearAndSavesTheCampaignLevel() {
        // No KEEPER here, so breaking the one brick clears the level.
        GameDriver game = new GameDriver(app, level(5, 6, 1));
        game.hit(5, 6);
        assertEquals(GameBoard.STATUS_GAMEGOAL, game.status());
        assertEquals(View.VISIBLE, game.activity.findViewById(R.id.clear_stage).getVisibility());
        // The cleared level's successor, 2, is saved as campaignLevel in the settings preferences.
        assertEquals(2, app.getSharedPreferences("settings", 0).getInt("campaignLevel", 1));

        click(game.activity, R.id.stage_clear);
        assertEquals(View.GONE, game.activity.findViewById(R.id.clear_stage).getVisibility());
        assertEquals(2, (int) AppTestBase.<Integer>field(game.board, "levelNow"));
        // The driver's loader returns the same cells for every level, so level 2 has the brick at
        // row 5, column 6 again.
        assertEquals(1, game.map()[5][6]);
        assertEquals(GameBoard.STATUS_GAMERESUME, game.status());
    }

    @Test
    public void campaignLevelOnlyRisesAndStopsAtTheLastLevel() {
        GamePreference.init(app);
        // With campaign level 5 already stored, clearing the first level must not lower it.
        GamePreference.setCampaignLevel(5);
        GameDriver game = new GameDriver(app, level(5, 6, 1));
        game.hit(5, 6);
        assertEquals(5, GamePreference.getCampaignLevel());
        GameView.stopThread();

        GamePreference.setSelectLevel(70);
        game = new GameDriver(app, level(5, 6, 1));
        game.hit(5, 6);
        // Clearing level 70 leaves the board at level 70 and the campaign level at 70.
        assertEquals(70, (int) AppTestBase.<Integer>field(game.board, "levelNow"));
        assertEquals(70, GamePreference.getCampaignLevel());
    }

    /** A game that scored 120 and lost every life, at its submit page. */
    private GameDriver gameOver() {
        // The brick is type 1, worth 120, and the KEEPER brick stops the hit from clearing the
        // level.
        GameDriver game = game(5, 6, 1);
        game.hit(5, 6);
        loseLives(game, 3);
        // 105 frames, the count fallingBallCostsALifeUntilTheGameIsOver found, reach the submit
        // page.
        game.step(105);
        return game;
    }

    @Test
    public void gameOverSubmitsAndStoresTheScore() {
        GameDriver game = gameOver();
        assertEquals(View.VISIBLE, game.activity.findViewById(R.id.summit_page).getVisibility());

        click(game.activity, R.id.submit_score);
        assertEquals("Submit Score Success.", ShadowToast.getTextOfLatestToast());
        Intent center = nextStartedActivity();
        assertEquals(GameCenterActivity.class.getName(), center.getComponent().getClassName());
        assertEquals("com.doodlemobile.gamecenter.ProfileActivity", center.getStringExtra("classname"));
        assertTrue(game.activity.isFinishing());
        // Start level 1, finish level 1, medium speed and score 120.
        assertEquals("1 1 medium 120;", storedGame());
        assertEquals("1.  120", gameCenterLine(center, 1));
    }

    @Test
    public void cancelAndFailedUploadLeaveTheSubmitPageAsTheySay() {
        GameDriver game = gameOver();

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // No active network, so the upload fails at once and the submit page stays open.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(game.activity, R.id.submit_score);
        assertEquals("Submit Score Failed(Not Available Network)", ShadowToast.getTextOfLatestToast());
        assertFalse(game.activity.isFinishing());
        assertEquals(View.VISIBLE, game.activity.findViewById(R.id.summit_page).getVisibility());

        click(game.activity, R.id.cancel_score);
        assertTrue(game.activity.isFinishing());
        // Cancelling still stores the game locally.
        assertEquals("1 1 medium 120;", storedGame());
    }

    @Test
    public void leavingMidGameStoresTheSpeedOfTheDifficulty() {
        String[] speeds = {"slow", "medium", "hard"};
        // Difficulty 1, 2 and 3 should store the speeds slow, medium and hard; rows of earlier
        // rounds remain, so each round checks that its own speed is among them.
        for (int difficulty = 1; difficulty <= 3; difficulty++) {
            GamePreference.init(app);
            GamePreference.setLevelDifficulty(difficulty);
            GameDriver game = game(5, 6, 1);
            game.hit(5, 6);
            game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // The positive button of the dialog that the back key opens leaves the game, which
            // stores it.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(game.activity.isFinishing());
            // The stored rows are the failure message, to show which speeds were present.
            assertTrue(storedGame(), storedGame().contains(" " + speeds[difficulty - 1] + " "));
        }
    }
}
