/*
 * Builds the sprite regions and on-screen widgets for a play screen once, then draws each frame in
 * layers. First comes the background without blending, then the title panel with blending. Next
 * come the brick grid, ball, paddle and flagged energies, faded by world.brick_alpha. Last come
 * lives, level, score and the pause button at full colour. It reads the map, objects and counters
 * from RealWorld and writes back only brick_alpha, which it raises every frame.
 */
package com.calsatia.breakblock.scene;

import android.opengl.GLES20;

import com.idoodle.mobile.game2d.MusicButton;
import com.idoodle.mobile.graphics.Texture;
import com.idoodle.mobile.graphics.TextureManager;
import com.idoodle.mobile.graphics.TextureRegion;
import com.idoodle.mobile.graphics.game2d.SpriteBatch;

public class WorldRender{
	public GameScene scene;
	private RealWorld world;
	Texture title_background;
	Texture bricks;
	Texture energys;
	TextureRegion ball_region,level_region,life_region;
	/**
	 * Indices 0 to 7 serve ids ending in 1 to 8, indices 8 and 9 the two kinds ending in 9, and
	 * index 10 nonzero ids ending in 0.
	 */
	TextureRegion[] bricks_region=new TextureRegion[11];
	TextureRegion[] energys_region =new TextureRegion[5];
	
	public MusicButton pause_button;
	public NumberObject level_number,score_number;
	public WorldRender(RealWorld world,GameScene scene) {
		this.world=world;
		this.scene=scene;
		bricks = TextureManager.getInstance().createTextureFromAsset("bricks.png");
		bricks_region[0] = new TextureRegion(bricks,2,2,34,21);
		bricks_region[1] = new TextureRegion(bricks,2,31,34,21);
		bricks_region[2] = new TextureRegion(bricks,44,31,34,21);
		bricks_region[3] = new TextureRegion(bricks,86,31,34,21);
		bricks_region[4] = new TextureRegion(bricks,2,60,34,21);
		bricks_region[5] = new TextureRegion(bricks,44,60,34,21);
		bricks_region[6] = new TextureRegion(bricks,86,60,34,21);
		bricks_region[7] = new TextureRegion(bricks,2,89,34,21);
		bricks_region[8] = new TextureRegion(bricks,44,2,34,21);
		bricks_region[9] = new TextureRegion(bricks,86,2,34,21);
		
		bricks_region[10] = new TextureRegion(bricks,44,89,34,21);
		//energys
		energys = TextureManager.getInstance().createTextureFromAsset("energy.png");
		energys_region[0] = new TextureRegion(energys,2,2,48,60);
		energys_region[1] = new TextureRegion(energys,43,79,40,45);
		energys_region[2] = new TextureRegion(energys,50,2,43,77);
		energys_region[3] = new TextureRegion(energys,93,2,31,59);
		energys_region[4] = new TextureRegion(energys,2,62,41,59);
		
		title_background = TextureManager.getInstance().createTextureFromAsset("game_set_bg.png");
		Texture game_title = TextureManager.getInstance().createTextureFromAsset("game_title.png");
		life_region = new TextureRegion(game_title,70,0,41,52);
		level_region = new TextureRegion(game_title,0,0,65,27);
		ball_region = new TextureRegion(game_title,43,32,20,20);
		


		TextureRegion normal_button_region = new TextureRegion(game_title,43,57,38,38);
		TextureRegion press_button_region = new TextureRegion(game_title,0,32,38,38);
		// The pause button reports clicks to the scene with id 12, and is registered with the
		// scene under 0.
		pause_button =new MusicButton(390,30,90,60);
		pause_button.setTextureRegion(press_button_region, null, normal_button_region);
		pause_button.setOnClickListener(scene);
		pause_button.unique_id=12;		
		scene.registerTouchHandler(0,pause_button);
		
		
		//score and level
		Texture game_level = TextureManager.getInstance().createTextureFromAsset("game_level.png");		
		level_number = new NumberObject(200,38,game_level,2);
		Texture game_score = TextureManager.getInstance().createTextureFromAsset("game_score.png");	
		score_number = new NumberObject(260,36,game_score,6);
		// render overwrites this value with world.gameScore every frame.
		score_number.setValue(23456);
	}
	public void render(SpriteBatch sprite_batch){
		// With blending off, the background's pixels are written without mixing with what was
		// there before.
		sprite_batch.disableBlending();
		sprite_batch.begin();
		sprite_batch.draw(Textures.getInstance().background, 0, 0);
		sprite_batch.end();
		sprite_batch.enableBlending();
		sprite_batch.begin();
		sprite_batch.draw(title_background, 10, 5);
		sprite_batch.end();
		//brick_alpha
		world.brick_alpha+=0.03f;
		if(world.brick_alpha>1){
			world.brick_alpha=1;
		}
		sprite_batch.setColor(world.brick_alpha, world.brick_alpha, world.brick_alpha, world.brick_alpha);
		// The faded colour is premultiplied like the textures, so premultiplied blending applies
		// the alpha once to bricks, ball, stick and energies.
		sprite_batch.setBlendFunction(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    	sprite_batch.begin();
		int map[][]=world.map;
		float left=world.mPaddingLeft,top=world.mPaddingTop;
		// The grid has 18 rows by 13 columns, and each cell is 0.34 by 0.21 body units from the
		// padding origin. After scaling by 100 this matches the 34 by 21 pixel brick regions.
		for (int i = 0; i < 18; i++) {
			for (int k = 0; k < 13; k++) {
				int id = map[i][k];
				// The last decimal digit picks the look: id 0 is empty, while 10, 20 and the like
				// use region 10. For example, 23 ends in 3 and draws region 2.
				int id_value=id%10;
				switch(id_value){
				case 0:
					if(id==0)
						break;
					else{
						sprite_batch.draw(bricks_region[10], (left+k*0.34f)*100f, (top+i*0.21f)*100f);
						break;
					}
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					sprite_batch.draw(bricks_region[id_value-1], (left+k*0.34f)*100f, (top+i*0.21f)*100f);
					break;
				case 9:
					// Among ids ending in 9, only 19 uses region 8; 9, 29 and the rest use region
					// 9.
					if(id==19 ){
						sprite_batch.draw(bricks_region[8], (left+k*0.34f)*100f, (top+i*0.21f)*100f);
					}else{
						sprite_batch.draw(bricks_region[9], (left+k*0.34f)*100f, (top+i*0.21f)*100f);		
					}
					break;
				}
			}
		}
		
		world.player.render(sprite_batch);
		world.stick.render(sprite_batch);
		boolean[] flag = world.flag;
		Energy[] energys = world.mEnerge;
		// Slots 0 to 11 are drawn only when their flag is set.
		for (int i = 0; i < 12; i++) {
			if (flag[i]) {
				energys[i].render(sprite_batch,energys_region);
			}
		}
		sprite_batch.end();
		// Resetting the colour to white keeps the brick fade off the life icons, numbers and
		// button.
		sprite_batch.setColor(1, 1, 1, 1f);
		sprite_batch.setBlendFunction(GLES20.GL_ONE,GLES20.GL_ONE_MINUS_SRC_ALPHA);
		sprite_batch.begin();

		sprite_batch.draw(life_region, 40, 23);
		sprite_batch.draw(life_region, 80, 23);
		sprite_batch.draw(level_region, 130, 35);
		
		// The two life icons are always drawn, and balls fill them by gameLife: two at 3, one at
		// 2, none otherwise.
		if(world.gameLife==3){
			sprite_batch.draw(ball_region, 50, 43);
			sprite_batch.draw(ball_region, 90, 43);
		}else if(world.gameLife==2){
			sprite_batch.draw(ball_region, 50, 43);
		}

		pause_button.render(sprite_batch);
		
		// Copying level and score every frame keeps the numbers current without callers having to
		// update them.
		level_number.setValue(world.levelNow);
		level_number.render(sprite_batch);
		score_number.setValue(world.gameScore);
		score_number.render(sprite_batch);
		sprite_batch.end();
	}
}
