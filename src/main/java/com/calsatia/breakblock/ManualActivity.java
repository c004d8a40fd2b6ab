/*
 * Shows the how-to-play screen as a scroll view without scroll bars. Each resume starts music
 * unless muted and slides the content in, pause stops the music, and the back key plays a sound
 * and closes the screen.
 */
package com.calsatia.breakblock;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;

import com.calsatia.sound.AudioController;

public class ManualActivity extends Activity {
	private ScrollView mainLayout;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual);
        mainLayout = (ScrollView)findViewById(R.id.how_to_play);
        mainLayout.setHorizontalScrollBarEnabled(false);
        mainLayout.setVerticalScrollBarEnabled(false);
    }
    
    @Override
    protected void onResume() {
    	
    	if (!AudioController.getInstance(this).isMuteMusic())
    		AudioController.getInstance(this).playMusic(null, true);

    	// Runs on every resume, so the slide-in replays each time the user returns, not only on
    	// first show.
    	mainLayout.startAnimation(
    			AnimationUtils.loadAnimation(this, R.layout.slide_in_main_menu)
    	);
    	
    	super.onResume();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	
    	// Stopped here so music plays only while this screen is in front; the next screen starts
    	// its own.
    	AudioController.stopMusic();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		AudioController.getInstance(this).playSound(2, false);
    		finish();
    	} 
    	
    	return super.onKeyDown(keyCode, event);
    }
}
