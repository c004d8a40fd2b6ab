/*
 * Draws the game on a SurfaceView from its own thread, which the constructor starts at once and
 * which paces itself to roughly 20 ms per pass, asking GameBoard to update and then drawing it, or
 * telling GameActivity the game is over when the update returns false. The board is built only on
 * the first surfaceChanged; after that the loop draws while the surface is ready and status is
 * STATUS_GAME, and losing focus sets STATUS_PAUSE, which skips drawing without stopping the loop.
 * The running and pause flags are static, so pauseGame, resumeGame and stopThread act on every
 * loop that reads them. init must run before the first surfaceChanged because the board is built
 * from the GameData it stores.
 */
package com.calsatia.breakblock;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * GameView is where we render our game objects. It runs the game loop and
 * pauses or shows the board when the window focus changes.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    // ------------------------------------------------------------------------
    // Constant variables
    // ------------------------------------------------------------------------

    public static final int GAMEFIELD_WIDTH = 480;

    /**
     * Local status of this view; only STATUS_GAME lets the loop update and draw.
     */
    private static final int STATUS_GAME = 5;
    private static final int STATUS_PAUSE = 6;

    private static Thread mGameThread;

    /**
     * Cleared only by stopThread; the loop checks it once per pass.
     */
    private static boolean running = false;

    // for pausing
    private static byte[] pauseLock = new byte[0];
    private static boolean pauseGame = false;

    // ------------------------------------------------------------------------
    // Member variables
    // ------------------------------------------------------------------------

    // All drawing code uses this surface.
    private SurfaceHolder mSurfaceHolder;

    // Drawing
    private Canvas canvas;
    private GameActivity currentActivity;
    private GameBoard gameBoard;

    private int status;
    private float displayScale;

    // Time
    private long startTime;
    private long finishTime;
    private long deltaTime;
    private long finalDelta;
    private long endTime;

    // Game data
    private GameData mGameData;

    /**
     * Written under the holder lock by the surface callbacks and read under it by the loop, so a
     * destroyed surface is never locked.
     */
    private boolean surfaceReady;

    /**
     * Stays true once set, so only the first surfaceChanged builds the board and later size
     * changes are ignored.
     */
    private boolean isCreated;

    private Context context;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        // The thread starts before any surface exists; until setSurfaceSize sets status to
        // STATUS_GAME it only sleeps.
        mGameThread = new Thread(this);
        isCreated = false;
        running = true;
        mGameThread.start();
        setKeepScreenOn(true);
    }

    public void init(GameActivity activity, GameData gameData) {
        currentActivity = activity;
        mGameData = gameData;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        setSurfaceSize(width, height);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        setSurfaceReady(true);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        setSurfaceReady(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Losing focus pauses the board; regaining it resumes only if this view had paused it.
        if (!hasWindowFocus) {
            pause();
        } else {
            show();
        }
    }

    public void run() {
        pauseGame = false;
        while (running) {
            // Time stuff
            startTime = SystemClock.uptimeMillis();

            // finishTime starts at 0, so the first pass always draws. A frame is drawn only when
            // more than 12 ms have passed since the last one.
            deltaTime = startTime - finishTime;
            finalDelta = deltaTime;
            if (deltaTime > 12) {
                finishTime = startTime;
                // Holding the holder lock keeps setSurfaceSize and the surface callbacks from
                // changing the board or surfaceReady mid-frame.
                synchronized (mSurfaceHolder) {
                    if (surfaceReady && status == STATUS_GAME) {
                        try {
                            canvas = mSurfaceHolder.lockCanvas();
                            if (gameBoard.updateGameStatus()) {
                                drawGameFrame(canvas);
                            } else {
                                // Called from this background thread; the activity only queues a
                                // message, and may receive one on every pass while the update
                                // keeps returning false.
                                currentActivity.sendGameOverMessage();
                            }
                        } finally {
                            // Do this in a finally so that if an exception is thrown
                            // during the above, we don't leave the Surface in an
                            // inconsistent state
                            if (canvas != null) {
                                mSurfaceHolder.unlockCanvasAndPost(canvas);
                            }
                        }
                    }
                }

                endTime = SystemClock.uptimeMillis();
                finalDelta = endTime - startTime;
            }
            // Sleeps off the rest of 20 ms: a frame that took 5 ms sleeps 15 ms; a skipped pass
            // with deltaTime 8 sleeps 12 ms.
            if (finalDelta < 20) {
                try {
                    Thread.sleep(20 - finalDelta);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Checked at the end of every pass, so a pause takes effect after the current frame;
            // the while loop re-waits on spurious wake-ups.
            synchronized (pauseLock) {
                while (pauseGame) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    public static void pauseGame() {
        synchronized (pauseLock) {
            pauseGame = true;
        }
    }

    public static void resumeGame() {
        synchronized (pauseLock) {
            pauseGame = false;
            // notifyAll wakes the game thread blocked in wait so it rechecks the flag.
            pauseLock.notifyAll();
        }
    }

    /**
     * Clears the pause flag too, so a paused thread wakes, sees running false and leaves run.
     */
    public static void stopThread() {
        synchronized (pauseLock) {
            pauseGame = false;
            running = false;
            pauseLock.notifyAll();
        }
    }

    private void drawGameFrame(Canvas c) {
        gameBoard.onDraw(c);
    }

    public void setSurfaceSize(int width, int height) {
        synchronized (mSurfaceHolder) {
            if (!isCreated) {
                // Scales the 480-wide field to the screen; e.g. a 720-pixel-wide surface gives
                // 1.5.
                displayScale = 1.0f * width / GAMEFIELD_WIDTH;

                if (gameBoard == null) {
                    gameBoard = new GameBoard(width, height, displayScale, mGameData, context);
                } else {
                    gameBoard.resize(width, height, displayScale);
                }
                gameBoard.onReady();
                status = STATUS_GAME;
                // Set here as well as in surfaceCreated, so drawing can start as soon as the board
                // exists.
                surfaceReady = true;
                isCreated = true;
            }
        }
    }

    public void setBoardReady() {
        synchronized (mSurfaceHolder) {
            gameBoard.onReady();
        }
    }

    private void setSurfaceReady(boolean isReady) {
        synchronized (mSurfaceHolder) {
            surfaceReady = isReady;
        }
    }

    private void pause() {
        if (gameBoard != null) {
            // gameBoard is null until the first surfaceChanged, so focus changes before that do
            // nothing.
            gameBoard.setState(GameBoard.STATUS_GAMEPAUSED);
            status = STATUS_PAUSE;
        }
    }

    private void show() {
        if (gameBoard != null && status == STATUS_PAUSE) {
            gameBoard.setState(GameBoard.STATUS_GAMERESUME);
            status = STATUS_GAME;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even before the board exists.
        return gameBoard != null ? gameBoard.onTouchEvent(event) : true;
    }

    public boolean onTrackballEvent(MotionEvent event) {
        return gameBoard != null ? gameBoard.onTrackballEvent(event) : true;
    }
}
