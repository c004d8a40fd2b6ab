/*
 * Hosts one round of the block-breaking game. It inflates the game layout, hands a shared GameData
 * to the GameView on each resume, and reacts to codes posted through a Handler by showing the
 * submit-score or stage-clear overlays or ending the round. Score submission runs in an AsyncTask
 * behind a progress dialog and, on success, opens the game-center activity before finishing. Exits
 * from the back-key dialog, the cancel button, game over and a successful submission all go
 * through the overridden finish, which saves a positive score to the score-rank content provider
 * and stops the game loop. Music and the analytics session follow the resume/pause and start/stop
 * callbacks.
 */
package com.calsatia.breakblock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calsatia.sound.AudioController;
import com.doodlemobile.gamecenter.GameCenterActivity;
import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.SubmitScore;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.net.Client;
import com.flurry.android.FlurryAgent;

/**
 * Implements OnClickListener so one onClick serves the submit, cancel and stage-clear buttons,
 * told apart by reference comparison with the fields set in onCreate.
 */
public class GameActivity extends Activity implements View.OnClickListener {
    public static final int HANDLER_SUBMIT_SCORE = 100000;
    /**
     * Id passed to showDialog by the back key and recognised by onCreateDialog and
     * onPrepareDialog.
     */
    public static final int DIALOG_EXIT_THE_APPLICATION = 10002;

    /**
     * Message codes for MyStuffHandler; callers post them through the send methods below rather
     * than changing views themselves.
     */
    private static final int GAME_OVER = 1;
    private static final int SUBMIT_SCORE = 2;
    private static final int STAGE_CLEAR = 3;
    private static final int STAGE_GONE = 4;

    // ------------------------------------------------------------------------
    // Member variables
    // ------------------------------------------------------------------------

    private GameView mGameView;
    private MyStuffHandler mHandler;
    private GameData mGameData;
    private AudioManager mAudioManager;
    /**
     * Static and reassigned on every onCreate. It holds the application Context, so it keeps no
     * finished GameActivity alive.
     */
    public static LevelManager mLevelManager;

    private RelativeLayout submitScore;
    private Button stage;
    private Button submit;
    private Button cancel;
    private RelativeLayout stageClear;

    /**
     * True only while a submission is in flight: set in submitScore and cleared again in
     * onPostExecute whatever the result.
     */
    boolean isSubmitScore = false;
    ProgressDialog mInitDialog = null;
    SubmitScoreTask mSubmitScoreTask = null;
    boolean beforeSubmitFirst = true;

    // ------------------------------------------------------------------------
    // Activity lifecycle methods
    // ------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.game);

        mGameData = new GameData();

        // Replaces the static instance each time this screen is created.
        mLevelManager = new LevelManager(getApplicationContext());

        // Created on the main thread in onCreate, so the messages it receives are handled on that
        // thread, which is what lets them change view visibility.
        mHandler = new MyStuffHandler();

        submitScore = (RelativeLayout)findViewById(R.id.summit_page);
        submit = (Button)findViewById(R.id.submit_score);
        cancel = (Button)findViewById(R.id.cancel_score);
        stageClear = (RelativeLayout)findViewById(R.id.clear_stage);
        stage = (Button)findViewById(R.id.stage_clear);

        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        stage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == submit) {
            submitScore();
        } else if (v == cancel) {
            gameOver();
        } else if (v == stage) {
            // Readies the board for the next stage before the overlay is hidden.
            mGameView.setBoardReady();
            stageClear.setVisibility(View.GONE);
        }
    }

    public void submitScore() {
        beforeSubmitFirst = GameCenterPrefences.getIsFirstOpen();
        isSubmitScore = true;
        // The progress dialog stays up until onPostExecute dismisses it, whatever the outcome.
        mInitDialog = ProgressDialog.show(GameActivity.this, getResources().getString(
                R.string.dm_submit_score_title), getResources().getString(R.string.dm_submit_score_text));
        mSubmitScoreTask = new SubmitScoreTask();
        mSubmitScoreTask.execute();

    }

    /**
     * Called from the task's background thread. Any code other than SUCCESS or NETWORK_UNREACHABLE
     * collapses to ERROR, so callers only ever see those three values.
     */
    public int submitScoreInternal() {
        SubmitScore submitScoreAPI = new SubmitScore(getBaseContext(), mGameData.gameScore);
        int r = Client.connect(getBaseContext(), submitScoreAPI);
        if (r != APICode.SUCCESS) {
            if (APICode.NETWORK_UNREACHABLE == r) {
                return APICode.NETWORK_UNREACHABLE;
            } else {
                return APICode.ERROR;
            }
        } else {
            return APICode.SUCCESS;
        }
    }

    /**
     * Can be called from the game thread, because sendEmptyMessage only queues the code for the
     * main thread.
     */
    public void sendGameOverMessage() {
        mHandler.sendEmptyMessage(GAME_OVER);
    }

    public void sendSubmitScoreMessage() {
        mHandler.sendEmptyMessage(SUBMIT_SCORE);
    }

    public void sendStageClearMessage() {
        mHandler.sendEmptyMessage(STAGE_CLEAR);
    }

    public void sendStageGoneMessage() {
        mHandler.sendEmptyMessage(STAGE_GONE);
    }

    private class MyStuffHandler extends Handler {
        public void handleMessage(Message msg) {
            if (msg.what == GAME_OVER) {
                // Dropping identical messages still queued means a burst of one code, such as
                // GAME_OVER posted on several consecutive frames, is handled once rather than once
                // per copy.
                mHandler.removeMessages(GAME_OVER);
                gameOver();
            } else if (msg.what == SUBMIT_SCORE) {
                mHandler.removeMessages(SUBMIT_SCORE);
                submitScore.setVisibility(View.VISIBLE);
            } else if (msg.what == STAGE_CLEAR) {
                mHandler.removeMessages(STAGE_CLEAR);
                stageClear.setVisibility(View.VISIBLE);
            } else if (msg.what == STAGE_GONE) {
                mHandler.removeMessages(STAGE_GONE);
                stageClear.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Music starts here and stops in onPause, so it plays only while this screen is in front.
        if (!AudioController.getInstance(this).isMuteMusic()) {
            AudioController.getInstance(this).playMusic(null, true);
        }

        // View
        GameView.resumeGame();
        // The resumeGame call just above wakes the game thread if onPause had put it to sleep.
        // init runs on every resume so the view holds this activity and its GameData, which must
        // be set before the surface first reports its size.
        mGameView = (GameView) findViewById(R.id.gameView);
        mGameView.setFocusable(true);
        mGameView.init(this, mGameData);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sets the static pause flag, so the game thread blocks at the end of its current pass
        // until resumeGame or stopThread.
        GameView.pauseGame();
        AudioController.stopMusic();
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void finish() {
        // A round with score 0 leaves no row; any positive score records start level, finish
        // level, a speed label and the score.
        if (mGameData.gameScore > 0) {
            ContentValues values = new ContentValues();
            values.put("slevel", mGameData.startLevel);
            values.put("flevel", mGameData.finishLevel);
            // Difficulty 1 maps to slow and 2 to medium; every other value, 3 or 0 alike, is
            // stored as hard.
            if (mGameData.levelDifficulty == 1) {
                values.put("speed", "slow");
            } else if (mGameData.levelDifficulty == 2) {
                values.put("speed", "medium");
            } else {
                values.put("speed", "hard");
            }
            values.put("score", mGameData.gameScore);

            // Insert data for scorerank table
            getContentResolver().insert(BreakBlockContentProvider.CONTENT_SCORERANK_URI, values);
        }
        // Send command to stop our game thread before we finish.
        GameView.stopThread();
        // The stopThread call just above clears the running flag, so the game loop ends after its
        // current pass.
        super.finish();
    }

    public void gameOver() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back consumes the key, plays sound 2 and asks for confirmation instead of leaving at
        // once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AudioController.getInstance(this).playSound(2, false);
            showDialog(DIALOG_EXIT_THE_APPLICATION);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            super.onKeyDown(keyCode, event);

            mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

            // Steps the music volume down by 2 and clamps at 0; e.g. a volume of 1 would become -1
            // and is set to 0. The flag 0 shows no volume UI.
            int currentVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    - 2;
            if (currentVol < 0) {
                currentVol = 0;
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol, 0);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            super.onKeyDown(keyCode, event);

            mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

            // Steps up by 2 and clamps at 9, so 8 becomes 9 rather than 10.
            int currentVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    + 2;
            if (currentVol > 9) {
                currentVol = 9;
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol,
                    0);
        } else {
            // Other keys keep the default handling; the handled keys all return true below.
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    // Dialog
    DialogInterface.OnClickListener cancelOnClick = new DialogInterface.OnClickListener() {
        // Empty on purpose: the AlertDialog closes itself and the game carries on.
        public void onClick(DialogInterface dialog, int whichButton) {
        }
    };

    DialogInterface.OnClickListener positiveOnClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            // Routes through the overridden finish, so confirming exit also saves the score.
            finish();
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_EXIT_THE_APPLICATION:
                dialog = new AlertDialog.Builder(GameActivity.this)
                        .setTitle(R.string.exit_the_application_title)
                        .setMessage(R.string.exit_the_application_message)
                        .setPositiveButton(R.string.exit_the_application_yes,
                                positiveOnClick).setNegativeButton(
                                R.string.exit_the_application_no, cancelOnClick).create();
                break;
            default:
                break;
        }
        return dialog;
    };

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DIALOG_EXIT_THE_APPLICATION:
                removeDialog(id);
                dialog = new AlertDialog.Builder(GameActivity.this)
                        .setTitle(R.string.exit_the_application_title)
                        .setMessage(R.string.exit_the_application_message)
                        .setPositiveButton(R.string.exit_the_application_yes,
                                positiveOnClick).setNegativeButton(
                                R.string.exit_the_application_no, cancelOnClick).create();
                break;
        }
    }

    /**
     * Takes no parameters because the score is read from mGameData; onPostExecute runs on the main
     * thread, where the dialog, toasts and activity start are allowed.
     */
    private class SubmitScoreTask extends AsyncTask<Integer, String, Integer> {
        @Override
        public void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return submitScoreInternal();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Checked so that a dialog already gone is not dismissed again.
            if (mInitDialog != null && mInitDialog.isShowing()) {
                mInitDialog.dismiss();
            }
            if (result == APICode.SUCCESS) {
                Toast.makeText(getBaseContext(), "Submit Score Success.", Toast.LENGTH_SHORT)
                        .show();
                isSubmitScore = false;
                Intent intent = new Intent(GameActivity.this,
                        GameCenterActivity.class);
                // First-time users are sent to the profile screen and others to the leaderboard,
                // chosen by the classname extra.
                if (GameCenterPrefences.getIsFirstOpen()) {
                    intent.putExtra("classname", "com.doodlemobile.gamecenter.ProfileActivity");
                } else {
                    intent.putExtra("classname",
                            "com.doodlemobile.gamecenter.LeaderBoardActivity");
                }
                startActivity(intent);
                // Finishing after startActivity leaves the game-center screen on top and saves the
                // score through finish.
                gameOver();
            } else if (result == APICode.NETWORK_UNREACHABLE) {
                Toast.makeText(getBaseContext(), "Submit Score Failed(Not Available Network)", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(getBaseContext(), "Submit Score Failed.", Toast.LENGTH_SHORT)
                        .show();
            }
            isSubmitScore = false;
        }
    };
}
