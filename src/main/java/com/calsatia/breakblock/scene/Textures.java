/*
 * Holds the shared background and front-leaves textures for the selected scene and creates the
 * instance on first use. It loads the pair for scene 0 or 1 and deactivates the previous pair when
 * the scene changes. The constructor sets last_scene_index to -1 after the field initializer's 0,
 * so the first setScene call loads even for scene 0.
 */
package com.calsatia.breakblock.scene;

import com.calsatia.breakblock.GamePreference;
import com.calsatia.breakblock.R;
import com.idoodle.mobile.graphics.Texture;
import com.idoodle.mobile.graphics.TextureManager;

public class Textures {
	public Texture background;
	public Texture front_leaves;
    public static Textures getInstance() {  
    	if(_singleInstance==null){
    		_singleInstance = new Textures();
    	}
        return _singleInstance;  
    }  
    private static Textures _singleInstance = null;  
    private Textures() {  
    	last_scene_index=-1;
    	setScene(GamePreference.getSelectScene());
    	
    } 
	int last_scene_index=0;
	public void setScene(int scene_index){
		// Asking for the current scene again returns at once and keeps the loaded textures.
		if(last_scene_index==scene_index)
			return;
		if(background!=null){
			background.onDeactive();
			front_leaves.onDeactive();
		}
		last_scene_index=scene_index;
		
		if(scene_index==0){
			background= TextureManager.getInstance().createTextureFromAsset("background_meya.jpg");
			front_leaves = TextureManager.getInstance().createTextureFromResource(R.drawable.front_leave_meya);
		}else if(scene_index==1){
			background= TextureManager.getInstance().createTextureFromAsset("background_china.jpg");
			front_leaves = TextureManager.getInstance().createTextureFromResource(R.drawable.front_leave_china);
		}
		background.active();
		front_leaves.active();
	}
    /**
     * Clearing the instance makes the next getInstance build a new one and load the selected scene
     * again.
     */
    public static void destory(){
    	_singleInstance=null;
    }
}
