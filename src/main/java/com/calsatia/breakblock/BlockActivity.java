/*
 * Main menu screen. It wires four buttons to open settings, the manual, local scores or the online
 * leaderboard. It also runs menu music and the slide-in animation while in the foreground, and
 * turns the Back key into an exit confirmation. For the leaderboard, a progress dialog is shown
 * and an AsyncTask reads the highest locally stored score from the content provider and submits it
 * through the game-center client. When that finishes, the task reports the outcome and opens
 * either the profile or the leaderboard screen. The isSubmitScore flag ties these steps together
 * so that only one submission runs at a time.
 */
package com.calsatia.breakblock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calsatia.sound.AudioController;
import com.doodlemobile.gamecenter.DoodleMobile;
import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.doodlemobile.gamecenter.GameCenterActivity;
import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.SubmitScore;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.net.Client;

public class BlockActivity extends Activity implements View.OnClickListener {
	private Button buttonPlay;
	private Button buttonManual;
	private Button buttonLocalScore;
	private Button buttonLeaderBoard;
	private RelativeLayout mMenuLayout;

	
	private  AudioManager mAudioManager;
	
	public static final int DIALOG_EXIT_THE_APPLICATION = 10001;
	
	/**
	 * Set when a submission starts and cleared in onPostExecute, so repeated leaderboard taps
	 * cannot start parallel tasks.
	 */
	boolean isSubmitScore = false;
	
	public static final int HANDLER_SUBMIT_SCORE = 100000;
	//提交分数初始化弹出框
	ProgressDialog mInitDialog = null;
	SubmitScoreTask mSubmitScoreTask = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
						
		buttonPlay = (Button) findViewById(R.id.button_play);
		buttonManual = (Button) findViewById(R.id.button_manual);
		buttonLocalScore = (Button) findViewById(R.id.button_local);
		buttonLeaderBoard = (Button)findViewById(R.id.button_leader);
		mMenuLayout = (RelativeLayout) findViewById(R.id.menu_layout);
		
		buttonPlay.setOnClickListener(this);
		buttonManual.setOnClickListener(this);
		buttonLocalScore.setOnClickListener(this);
		buttonLeaderBoard.setOnClickListener(this);
		
		// Creates the shared audio controller before any button handler or onResume asks it for
		// sounds or music.
		AudioController.getInstance(this); // initialize
		Display display = getWindowManager().getDefaultDisplay();
		// The texture singleton is sized from the current display so later screens can reuse it.
		Textures.getInstance(this, display.getWidth(), display.getHeight());
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		// init game center
		DoodleMobileSettings.getInstance(this);
	}

	@Override
	public void onClick(View v) {
		
		if(v == buttonPlay)
		{
			AudioController.getInstance(this).playSound(2, false);
			
			Intent myIntent = new Intent(this, SettingActivity.class);
			startActivity(myIntent);
			// 跳转到设置页后，关闭主页
			finish();
			
		}
		else if (v == buttonLeaderBoard)
		{
			// The toast is only a warning; submitScore is still called and reports its own
			// failure.
			if(!checkNetwork())
			{
				Toast.makeText(
						BlockActivity.this,
						"Submit Score Failed..Please Check the Network Connection",
						Toast.LENGTH_LONG).show();
			}
			submitScore();

		}
		else if (v == buttonManual)
		{
			AudioController.getInstance(this).playSound(2, false);
			
			Intent myIntent = new Intent(this, ManualActivity.class);
			startActivity(myIntent);
			
		}		
		else if (v == buttonLocalScore)
		{
			AudioController.getInstance(this).playSound(2, false);
			
			Intent myIntent = new Intent(this, ScoreActivity.class);
			startActivity(myIntent);
						
		}
		
	}
	//检测网络
	
	public boolean checkNetwork(){
		
		ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		TelephonyManager  mTelephony = (TelephonyManager) getSystemService(
				Context.TELEPHONY_SERVICE);
		NetworkInfo netinfo = mConnectivity.getActiveNetworkInfo();
		// Both conditions must hold: there is an active network and the background-data setting
		// allows use.
		return  ( netinfo != null && mConnectivity.getBackgroundDataSetting());
	}
	//提交分数
	public void submitScore() {
	
					
        beforeSubmitFirst = GameCenterPrefences.getIsFirstOpen();
		// Only the first call proceeds while a task is in flight; later calls return without doing
		// anything.
		if ( !isSubmitScore) {
			isSubmitScore  = true;
							
			mInitDialog = ProgressDialog.show(BlockActivity.this,
					getResources().getString(R.string.dm_submit_score_title),
					getResources().getString(R.string.dm_submit_score_text));
			
			mSubmitScoreTask = new SubmitScoreTask();
			mSubmitScoreTask.execute();

		}	
	}
	/**
	 * Runs on the background thread via doInBackground. Rows are sorted by score descending, so
	 * the first row holds the best score. A null cursor, an empty table or a null value all submit
	 * 0. Any client result other than success or NETWORK_UNREACHABLE is reduced to ERROR.
	 */
	public int submitScoreInternal() {
		
		//从contenprovider里获取分数
		Cursor c = managedQuery(BreakBlockContentProvider.CONTENT_SCORERANK_URI, 
				new String[] {"score"}, null, null, "score desc");
		int score = 0; 
		if (c == null || c.getCount() == 0)
		{
			score = 0;
		}
		else
		{
			c.moveToFirst();
			if(!c.isNull(0))
				score = c.getInt(0);
		}
		
		SubmitScore submitScoreAPI = new SubmitScore(this.getBaseContext(), score);
		int res = Client.connect(this.getBaseContext(), submitScoreAPI);

		if (res != APICode.SUCCESS) {
			if (APICode.NETWORK_UNREACHABLE == res)
				return APICode.NETWORK_UNREACHABLE;
			else
				return APICode.ERROR;
		}
		return APICode.SUCCESS;
	}

	public void onStart() {
		super.onStart();
		DoodleMobile.onStartSession(this, "10025");
	}
	
	protected void onResume() {
		// Music resumes here and is stopped in onPause, so it plays only while the menu is in the
		// foreground.
		if (!AudioController.getInstance(this).isMuteMusic()){
			AudioController.getInstance(this).playMusic(null, true);			
        }			
		// The animation is replayed on every resume, including when the user returns from a
		// sub-screen.
		Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.layout.slide_in_main_menu);
		mMenuLayout.startAnimation(slideInAnimation);
		super.onResume();
	}
	
	@Override 
	public void onPause() {  
		super.onPause(); 
		AudioController.stopMusic();
		
	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			AudioController.getInstance(this).playSound(2, false);

			// The key is consumed and the exit dialog is shown, so Back does not close the
			// activity directly.
			showDialog(DIALOG_EXIT_THE_APPLICATION);
			ret = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			super.onKeyDown(keyCode, event);
			/* 获得mAudioManager的音量 */
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int currentVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
			// The music stream volume changes in steps of 2 and is clamped at 0; e.g. 1 becomes
			// -1, which is then set to 0.
			currentVol -= 2;	
			if (currentVol < 0)
				currentVol = 0;			
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol,
					0);
			ret = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			super.onKeyDown(keyCode, event);
			/* 获得mAudioManager的音量 */
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int currentVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
			currentVol += 2;	
			// The upper clamp is 9; e.g. 8 becomes 10, which is then set to 9.
			if (currentVol > 9)
				currentVol = 9;			
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol,
					0);
			ret = true;
		}
		else
			ret = super.onKeyDown(keyCode, event);		
		return ret;
	}
	
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only the exit dialog id is handled; any other id returns null.
		switch (id) {
		   
		case DIALOG_EXIT_THE_APPLICATION:
			dialog = new AlertDialog.Builder(BlockActivity.this)
						.setTitle(R.string.exit_the_application_title)
						.setMessage(R.string.exit_the_application_message)
						.setPositiveButton(R.string.exit_the_application_yes,
								positiveOnClick)
						.setNegativeButton(R.string.exit_the_application_no,
								cancelOnClick).create();
			break;
			
		}
		
		return dialog;
	}
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		
		switch (id) {
		case DIALOG_EXIT_THE_APPLICATION:
			// Removing the cached dialog makes the next showDialog build a fresh one through
			// onCreateDialog.
			removeDialog(id);
			dialog = new AlertDialog.Builder(BlockActivity.this)
						.setTitle(R.string.exit_the_application_title)
						.setMessage(R.string.exit_the_application_message)
						.setPositiveButton(R.string.exit_the_application_yes,
								positiveOnClick)
						.setNegativeButton(R.string.exit_the_application_no,
								cancelOnClick).create();
			
			break;
		}
		
	}

	DialogInterface.OnClickListener positiveOnClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			finish();
		}
	};

	DialogInterface.OnClickListener cancelOnClick = new DialogInterface.OnClickListener() {
		// Leaves the method body empty; the AlertDialog button already dismisses the dialog.
		public void onClick(DialogInterface dialog, int whichButton) {
		}
	};
	boolean beforeSubmitFirst = true;
	/**
	 * doInBackground only calls submitScoreInternal; onPostExecute, on the UI thread, dismisses
	 * the progress dialog and acts on the APICode result.
	 */
	private class SubmitScoreTask extends  AsyncTask<Integer , String, Integer>{

		@Override
		public void onPreExecute() {
		}
		@Override
		protected Integer doInBackground(Integer... params) {
			return submitScoreInternal();
		}
		
		protected void onProgressUpdate(String... text)  {
			super.onProgressUpdate(text);
	}
		
	@Override
	protected void onPostExecute(Integer result) {
		
		if (mInitDialog != null && mInitDialog.isShowing()) {
			mInitDialog.dismiss();
		}

		if (result == APICode.SUCCESS) {
			Toast.makeText(
					BlockActivity.this.getBaseContext(),
					"Submit Score Success."
						,Toast.LENGTH_SHORT).show();
			isSubmitScore = false;
			Intent intent = null;
			// On the first run the profile screen opens; otherwise the leaderboard opens, each
			// with its own request code.
			if (GameCenterPrefences.getIsFirstOpen())
			{
				intent = new Intent(BlockActivity.this, GameCenterActivity.class);
				intent.putExtra("classname", "com.doodlemobile.gamecenter.ProfileActivity");
				startActivityForResult(intent, 100001);
			} else {
				intent = new Intent(BlockActivity.this, GameCenterActivity.class);
				intent.putExtra("classname", "com.doodlemobile.gamecenter.LeaderBoardActivity");
				startActivityForResult(intent, 100002);
			}
		} else if (result == APICode.NETWORK_UNREACHABLE) {
			Toast.makeText(BlockActivity.this.getBaseContext(),
						"Submit Score Failed(Not Available Network)", 
							Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(BlockActivity.this.getBaseContext(), "Submit Score Failed.", Toast.LENGTH_SHORT).show();
		}
		// The flag is cleared on every outcome, so a failed submission can be retried.
		isSubmitScore = false;
	}

	}
	
}
