/*
 * Runs the settings screen: the player picks a difficulty, turns background music on or off,
 * collapses the difficulty panel, and picks one of seventy levels from a scrolling list. The saved
 * difficulty is read in onCreate and written back whenever a difficulty is applied. onResume
 * rebuilds the level list on every visit from the campaign level stored in GamePreference, so rows
 * up to that level are drawn unlocked and can be tapped. Music starts in onResume unless it is
 * muted and stops in onPause. Back returns to BlockActivity.
 */
package com.calsatia.breakblock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.calsatia.sound.AudioController;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingActivity extends Activity implements View.OnClickListener {

	private ListView mListView;
	private View mListHeader;
	/**
	 * Codes written through GamePreference; any stored value other than 1 or 2 is treated as hard.
	 */
	private final int GAME_EASY = 1;
	private final int GAME_HARD = 3;
	private final int GAME_MEDIUM = 2;
	/**
	 * First visible row, saved when a level is launched and restored at the end of onResume, so
	 * returning keeps the scroll place; starts at the top.
	 */
	private int selectedItemPosition = 0;
	private Context context;
	private int mGameLevel;
	private Button levelEasy, levelMedium, levelHard, settingHead;
	private int levelTemp;
	/**
	 * Starts true to match the panel being shown; each settingHead click flips it.
	 */
	private boolean levelVisible;
	private RelativeLayout levelLayout;
	private Button soundOn;
	/**
	 * Copy of the AudioController mute flag, read in onCreate and flipped together with it on each
	 * soundOn click.
	 */
	private boolean isMusicMute;
	
	
	private AudioManager mAudioManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		context = this;
		// Called before the first GamePreference read below.
		GamePreference.init(this);

		mListView = (ListView) findViewById(R.id.listView);
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDivider(null);
		mListHeader = getLayoutInflater().inflate(R.layout.image, null);
		// Being a non-selectable header, it takes adapter position 0, so the row titled "Level i"
		// sits at position i; the footer ends up at position 71.
		mListView.addHeaderView(mListHeader, null, false);
		mListView.addFooterView(mListHeader, null, false);
		
		levelVisible = true;
		levelLayout = (RelativeLayout)findViewById(R.id.level_layout);
		
		levelEasy = (Button) findViewById(R.id.level_easy);
		levelMedium = (Button) findViewById(R.id.level_medium);
		levelHard = (Button) findViewById(R.id.level_hard);
		settingHead = (Button) findViewById(R.id.setting_head);
		
		levelTemp = GamePreference.getLevelDifficulty();
		
		// Applying the level also writes it back, so an unknown stored value such as 0 is shown as
		// hard and saved as 3.
		if(levelTemp == GAME_EASY){
			setLevelDifficultyEasy();
		}
		else if(levelTemp == GAME_MEDIUM){
			setLevelDifficultyMedium();
		}
		else{
			setLevelDifficultyHard();
		}
		
		levelEasy.setOnClickListener(this);
		levelMedium.setOnClickListener(this);
		levelHard.setOnClickListener(this);
		settingHead.setOnClickListener(this);
		
		soundOn = (Button)findViewById(R.id.sound_on);
		isMusicMute = AudioController.getInstance(this).isMuteMusic();
		if(isMusicMute){
			soundOn.setBackgroundResource(R.drawable.sound_close);
		}
		else{
			soundOn.setBackgroundResource(R.drawable.sound);
		}
		soundOn.setOnClickListener(this);

	}	

	private void setLevelDifficultyEasy(){
		
		levelEasy.setBackgroundResource(R.drawable.easy_b);
		levelHard.setBackgroundResource(R.drawable.hard_a);
		levelMedium.setBackgroundResource(R.drawable.medium_a);
		GamePreference.setLevelDifficulty(GAME_EASY);
		
	}
	private void setLevelDifficultyMedium(){
		
		levelEasy.setBackgroundResource(R.drawable.easy_a);
		levelHard.setBackgroundResource(R.drawable.hard_a);
		levelMedium.setBackgroundResource(R.drawable.medium_b);
		GamePreference.setLevelDifficulty(GAME_MEDIUM);
		
	}
	private void setLevelDifficultyHard(){
		
		levelEasy.setBackgroundResource(R.drawable.easy_a);
		levelHard.setBackgroundResource(R.drawable.hard_b);
		levelMedium.setBackgroundResource(R.drawable.medium_a);
		GamePreference.setLevelDifficulty(GAME_HARD);
	
	}
	/**
	 * Each difficulty button and the panel header play sound 2 before acting; the music button
	 * plays none.
	 */
	public void onClick(View v) {
		if(v == levelEasy){
			AudioController.getInstance(this).playSound(2, false);
			setLevelDifficultyEasy();
		}
		else if(v == levelMedium){
			AudioController.getInstance(this).playSound(2, false);
			setLevelDifficultyMedium();
		}
		else if(v == levelHard){
			AudioController.getInstance(this).playSound(2, false);
			setLevelDifficultyHard();
		}
		else if(v == settingHead){
			AudioController.getInstance(this).playSound(2, false);
			if(levelVisible == true){
				levelVisible = false;	
				// GONE rather than INVISIBLE, so the panel takes no space and the views below move
				// up.
				levelLayout.setVisibility(View.GONE);
				settingHead.setBackgroundResource(R.drawable.setting_head_a);
			}
			else{
				levelVisible = true;	
				levelLayout.setVisibility(View.VISIBLE);
				settingHead.setBackgroundResource(R.drawable.setting_head_b);
			}
		}	
		else if(v == soundOn){
			if(isMusicMute){
				isMusicMute = false;
				soundOn.setBackgroundResource(R.drawable.sound);
				AudioController.getInstance(this).muteMusic(false);
				// Music is started here at once, because onResume only starts it when it is not
				// muted; muting only sets the flag.
				AudioController.getInstance(this).playMusic(null, true);
			}
			else{
				isMusicMute = true;
				soundOn.setBackgroundResource(R.drawable.sound_close);
				AudioController.getInstance(this).muteMusic(true);
			}
		}		
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(!AudioController.getInstance(this).isMuteMusic())
			AudioController.getInstance(this).playMusic(null, true);

		// Highest unlocked level; with 5, rows 1 to 5 get unlocked images and rows 6 to 70 locked
		// ones.
		mGameLevel = GamePreference.getCampaignLevel();
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		for (int i = 1; i < 71; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (i <= mGameLevel) {
				// Odd and even rows alternate two backgrounds: unlocked rows use menu_ba or
				// menu_aa, locked rows menu_bb or menu_ab.
				if (i % 2 == 1) {
					//selectable
					map.put("ItemImage", R.drawable.menu_ba);
				}
				else{
					
					//selectable
					map.put("ItemImage", R.drawable.menu_aa);
				}
			} 
			else {
				if (i % 2 == 1) {
					//non-selectable
					map.put("ItemImage", R.drawable.menu_bb);
				}
				else{
					
					//non-selectable
					map.put("ItemImage", R.drawable.menu_ab);
				}
			}
			map.put("ItemTitle", "Level " + i);
			listItem.add(map);
		}

		// The keys and view ids pair up by index: ItemImage fills R.id.background and ItemTitle
		// fills R.id.title.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.list_item, new String[] { "ItemImage", "ItemTitle" },
				new int[] { R.id.background, R.id.title });

		mListView.setAdapter(listItemAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// Thanks to the header shift, position equals the level number, so it is compared
				// with mGameLevel and stored directly; with mGameLevel 5, tapping Level 6
				// (position 6) does nothing.
				if (position <= mGameLevel) {
					// Saved before leaving so the next onResume, which replaces the adapter, can
					// scroll back here.
					selectedItemPosition = mListView.getFirstVisiblePosition();
					AudioController.getInstance(context).playSound(2, false);
					GamePreference.setSelectLevel(position);
					Intent myIntent = new Intent(SettingActivity.this,
							GameActivity.class);
					startActivity(myIntent);
				}
			}
		});
		mListView.setSelection(selectedItemPosition);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stopped on every pause; onResume restarts it if it is not muted.
		AudioController.stopMusic();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BlockActivity is started and this activity finished, so this screen is not kept behind
		// it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AudioController.getInstance(this).playSound(2, false);
			Intent myIntent = new Intent(SettingActivity.this, BlockActivity.class);
			startActivity(myIntent);
			this.finish();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			super.onKeyDown(keyCode, event);
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int currentVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Two steps per press, clamped at zero: from 1 this gives -1 and then 0. Flag 0 shows
			// no system volume UI.
			currentVol -= 2;
			if (currentVol < 0) {
				currentVol = 0;
			}
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol, 0);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			super.onKeyDown(keyCode, event);
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int currentVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			currentVol += 2;
			// Capped at 9: from 8 this gives 10 and then 9.
			if (currentVol > 9) {
				currentVol = 9;
			}
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol, 0);
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
}
