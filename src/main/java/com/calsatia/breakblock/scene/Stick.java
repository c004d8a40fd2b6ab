/*
 * Draws the paddle with one of four textures chosen by its status. It keeps half the active
 * texture's size in body units, one hundredth of a pixel, so render can place the sprite centred
 * on the body. Unlike Player, the constructor does not call setStatus, so the half sizes stay zero
 * until a caller sets a status. Until then, render with status 0 uses the body position as the
 * sprite's corner.
 */
package com.calsatia.breakblock.scene;

import com.idoodle.mobile.graphics.Texture;
import com.idoodle.mobile.graphics.TextureManager;
import com.idoodle.mobile.graphics.game2d.SpriteBatch;

public class Stick extends Entity {
	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_SHORT=1;
	public static final int STATUS_LONG=2;
	public static final int STATUS_STICK=3;
	Texture normal_texture = TextureManager.getInstance().createTextureFromAsset("game_av_a.png");
	Texture short_texture = TextureManager.getInstance().createTextureFromAsset("game_av_c.png");
	Texture long_texture = TextureManager.getInstance().createTextureFromAsset("game_av_d.png");
	Texture stick_texture = TextureManager.getInstance().createTextureFromAsset("game_av_b.png");
	public float half_width,half_height;
	int status;
	long status_time;
	public Stick(int type, boolean visible) {
		super(type, visible);
	}
	public void update(long timeSpan){
		status_time+=timeSpan;
		// The counter only accumulates here; once above 10,000,000 it falls back by 9,000,000.
		if(status_time>10*1000*1000){
			status_time-=9*1000*1000;
		}
	}
	public void setStatus(int s){
		status = s;
		// Each case reads the size of the texture that render will draw for the same status, so
		// the centring offset matches the picture.
		switch(status){
		case STATUS_NORMAL:
			this.half_width=normal_texture.getImageWidth()/2;
			this.half_height=normal_texture.getImageHeight()/2;
			break;
		case STATUS_SHORT:
			this.half_width=short_texture.getImageWidth()/2;
			this.half_height=short_texture.getImageHeight()/2;
			break;
		case STATUS_LONG:
			this.half_width=long_texture.getImageWidth()/2;
			this.half_height=long_texture.getImageHeight()/2;
			break;
		case STATUS_STICK:
			this.half_width=stick_texture.getImageWidth()/2;
			this.half_height=stick_texture.getImageHeight()/2;
			break;
		}
		// For example, a 120 by 20 pixel texture gives half_width 0.6 and half_height 0.1, and
		// render multiplies back by 100.
		this.half_width = half_width/100f;
		this.half_height = half_height/100f;
	}
	public int getStatus(){
		return status;
	}
	public void render(SpriteBatch sprite_batch){
		// A status that matches none of the four cases draws nothing.
		switch(status){
		case STATUS_NORMAL:
			sprite_batch.draw(normal_texture, (this.body.getPosition().x-this.half_width)*100f, (this.body.getPosition().y-this.half_height)*100f);
			break;
		case STATUS_SHORT:
			sprite_batch.draw(short_texture, (this.body.getPosition().x-this.half_width)*100f, (this.body.getPosition().y-this.half_height)*100f);
			break;
		case STATUS_LONG:
			sprite_batch.draw(long_texture, (this.body.getPosition().x-this.half_width)*100f, (this.body.getPosition().y-this.half_height)*100f);
			break;
		case STATUS_STICK:
			sprite_batch.draw(stick_texture, (this.body.getPosition().x-this.half_width)*100f, (this.body.getPosition().y-this.half_height)*100f);
			break;
		}		
	}
}
