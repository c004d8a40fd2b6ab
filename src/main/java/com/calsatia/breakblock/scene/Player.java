/*
 * Draws the ball with one of two textures chosen by its status. It keeps half the active texture's
 * size in body units so render can centre the sprite on the body position. setStatus must run
 * before render because it sets the half sizes that render subtracts, and the constructor does
 * this with the normal status.
 */
package com.calsatia.breakblock.scene;

import com.idoodle.mobile.graphics.Texture;
import com.idoodle.mobile.graphics.TextureManager;
import com.idoodle.mobile.graphics.game2d.SpriteBatch;

public class Player extends Entity {
	//多彩球(0)
	//烈火球(1)
	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_FIRE = 1;
	private Texture normal_texture = TextureManager.getInstance().createTextureFromAsset("game_ball_a.png");
	private Texture fire_texture = TextureManager.getInstance().createTextureFromAsset("game_ball_b.png");
	public float half_width,half_height;
	int status;
	long status_time;
	public Player(int type, boolean visible) {
		super(type, visible);
		setStatus(0);
	}
	public void update(long timeSpan){
		status_time+=timeSpan;
		// Once the counter passes 10,000,000 it drops back by 9,000,000, so it keeps growing only
		// within that band.
		if(status_time>10*1000*1000){
			status_time-=9*1000*1000;
		}
	}
	public void setStatus(int s){
		status = s;
		if(status == STATUS_NORMAL){
			this.half_width=normal_texture.getImageWidth()/2;
			this.half_height=normal_texture.getImageHeight()/2;
		}else{
			this.half_width=fire_texture.getImageWidth()/2;
			this.half_height =fire_texture.getImageHeight()/2;
		}
		// Dividing by 100 turns pixels into body units, and render multiplies back by 100; a
		// 40-pixel-wide texture gives half_width 0.2.
		this.half_width = half_width/100f;
		this.half_height = half_height/100f;
	}
	public int getStatus(){
		return status;
	}
	/**
	 * A status other than the two constants matches neither branch and draws nothing.
	 */
	public void render(SpriteBatch sprite_batch){
		if(status == STATUS_NORMAL){
			sprite_batch.draw(normal_texture, (this.body.getPosition().x-this.half_width)*100f, (this.body.getPosition().y-this.half_height)*100f);
		}else if(status == STATUS_FIRE){
			sprite_batch.draw(fire_texture, (this.body.getPosition().x-this.half_width)*100f, (this.body.getPosition().y-this.half_height)*100f);
		}
	}
}
