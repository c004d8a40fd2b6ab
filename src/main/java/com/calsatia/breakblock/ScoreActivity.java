/*
 * Lists saved scores from highest to lowest by querying the content provider's score-rank URI and
 * binding four columns of each row to the views of an item layout. Background music plays while
 * the screen is in front unless muted, and it stops on pause.
 */
package com.calsatia.breakblock;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.calsatia.sound.AudioController;

public class ScoreActivity extends Activity {
	private ListView mListView;
	private Cursor c;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.high_scores);
        mListView=(ListView)findViewById(R.id.high_score);
        mListView.setHorizontalScrollBarEnabled(false);
        mListView.setVerticalScrollBarEnabled(false);
        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
        c= managedQuery(BreakBlockContentProvider.CONTENT_SCORERANK_URI, null, null, null, "score desc");
      
        // Column names and view ids pair by position, so slevel fills start_level and score fills
        // level_score.
        mListView.setAdapter(new SimpleCursorAdapter(this, R.layout.score_item, c, 
        		new String[]{"slevel","flevel","speed","score"},
        		new int[]{R.id.start_level,R.id.finish_level,R.id.level_difficulty,R.id.level_score}));
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode==KeyEvent.KEYCODE_BACK){
    		AudioController.getInstance(this).playSound(2,false);
    		finish();
    	}
    	// The back key still reaches the default handling after the sound plays and finish is
    	// called.
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
	protected void onResume() {
    	if(!AudioController.getInstance(this).isMuteMusic()){
    		AudioController.getInstance(this).playMusic(null,true);
    	}
    	super.onResume();
	}
    
	@Override
	public void onPause(){
		super.onPause();
		AudioController.stopMusic();
	}
}
