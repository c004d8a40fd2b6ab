/*
 * Decodes the game's bitmaps and scales them to the screen, then hands them out through public
 * static fields for drawing. getInstance builds one instance, on the first call that has a
 * non-null context. Its constructor sets a scale factor from the screen width against
 * GameView.GAMEFIELD_WIDTH and loads the images at once. Most images are scaled by that factor,
 * keeping their aspect ratio. game_level and game_score keep their pixel size from the resource,
 * and game_bg is stretched to the full width and height. Before each field is replaced, any live
 * bitmap it held is recycled.
 */
package com.calsatia.breakblock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Textures {

	/**
	 * Screen size given on creation; only game_bg is stretched to it, and width also sets scale.
	 */
	private int width;
	private int height;
	private Context context;
	/**
	 * Factor by which images are resized so their proportion to the screen width stays fixed.
	 */
	private float scale;
	/**
	 * Unscaled source of the latest scaleFrom call, kept so the next call can recycle it.
	 */
	private Bitmap tempBmp;
	
	/**
	 * Null until getInstance first runs with a context; after that the same instance is returned.
	 */
	public static Textures _singleInstance;
	
	/**
	 * The static bitmaps are shared by all callers and replaced only by loadBitmaps.
	 */
	public static Bitmap game_av_a;
	public static Bitmap game_av_b;
	public static Bitmap game_av_c;
	public static Bitmap game_av_d;
	public static Bitmap game_ball_a;
	public static Bitmap game_ball_b;
	public static Bitmap game_brick_a;
	public static Bitmap game_brick_b;
	public static Bitmap game_brick_c;
	public static Bitmap game_brick_d;
	public static Bitmap game_brick_e;
	public static Bitmap game_brick_f;
	public static Bitmap game_brick_g;
	public static Bitmap game_brick_h;
	public static Bitmap game_brick_aa;
	public static Bitmap game_brick_ab;
	public static Bitmap game_energy_b;
	public static Bitmap game_energy_c;
	public static Bitmap game_energy_e;
	public static Bitmap game_energy_f;
	public static Bitmap game_store;
	public static Bitmap game_set_bg;
	public static Bitmap game_set_pause_bg;
	public static Bitmap game_set_pause;
	public static Bitmap game_life;
	public static Bitmap game_set_play;
	public static Bitmap game_level_title;
	public static Bitmap game_ball_a_small;
	public static Bitmap game_over;
	public static Bitmap stage_clear;
	public static Bitmap game_level;
	public static Bitmap game_score;
	public static Bitmap game_bg;
	
	public static Textures getInstance(Context mContext,int width, int height){
		   // Later calls ignore the width and height passed, so the size from the first call
		   // stays. A null context before any instance exists returns null.
		   if(_singleInstance == null && mContext != null){
		    _singleInstance = new Textures(mContext,width,height);
		   } 
		   return _singleInstance;
	}
	
	private Textures(Context context, int width, int height){
		
		// The application context is kept, so the long-lived static instance holds no reference to
		// the caller's activity.
		this.context = context.getApplicationContext();
		this.height = height;
		this.width = width;
		// The 1.0f forces float division: a width of 1.5 times GAMEFIELD_WIDTH gives 1.5, where
		// integer division would give 1.
		scale = (1.0f*width/GameView.GAMEFIELD_WIDTH);
		loadBitmaps();

	}
		
	private void loadBitmaps(){

		Resources res = context.getResources();
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Density scaling is turned off, so decoded sizes are the resource's own pixels and only
		// scale or the screen size resizes them.
		options.inScaled = false;
		
		// Frees the native pixels of a bitmap left from an earlier load before the field is
		// replaced; the isRecycled check stops a second recycle. Every field below follows the
		// same pattern.
		if(game_av_a != null 
				&& !game_av_a.isRecycled()){
			game_av_a.recycle(); game_av_a = null;
		}
		game_av_a = scaleFrom(R.drawable.game_av_a, res, scale, options);
		
		if(game_av_b != null 
				&& !game_av_b.isRecycled()){
			game_av_b.recycle(); game_av_b = null;
		}
		game_av_b = scaleFrom(R.drawable.game_av_b, res, scale, options);
		
		if(game_av_c != null 
				&& !game_av_c.isRecycled()){
			game_av_c.recycle(); game_av_c = null;
		}
		game_av_c = scaleFrom(R.drawable.game_av_c, res, scale, options);
		
		if(game_av_d != null 
				&& !game_av_d.isRecycled()){
			game_av_d.recycle(); game_av_d = null;
		}
		game_av_d = scaleFrom(R.drawable.game_av_d, res, scale, options);
		
		if(game_ball_a != null 
				&& !game_ball_a.isRecycled()){
			game_ball_a.recycle(); game_ball_a = null;
		}
		game_ball_a = scaleFrom(R.drawable.game_ball_a, res, scale, options);
		
		if(game_ball_b != null 
				&& !game_ball_b.isRecycled()){
			game_ball_b.recycle(); game_ball_b = null;
		}
		game_ball_b = scaleFrom(R.drawable.game_ball_b, res, scale, options);
		
		if(game_brick_a != null 
				&& !game_brick_a.isRecycled()){
			game_brick_a.recycle(); game_brick_a = null;
		}
		game_brick_a = scaleFrom(R.drawable.game_brick_a, res, scale, options);
		
		if(game_brick_b != null 
				&& !game_brick_b.isRecycled()){
			game_brick_b.recycle(); game_brick_b = null;
		}
		game_brick_b = scaleFrom(R.drawable.game_brick_b, res, scale, options);
		
		if(game_brick_c != null 
				&& !game_brick_c.isRecycled()){
			game_brick_c.recycle(); game_brick_c = null;
		}
		game_brick_c = scaleFrom(R.drawable.game_brick_c, res, scale, options);
		
		if(game_brick_d != null 
				&& !game_brick_d.isRecycled()){
			game_brick_d.recycle(); game_brick_d = null;
		}
		game_brick_d = scaleFrom(R.drawable.game_brick_d, res, scale, options);
		
		if(game_brick_e != null 
				&& !game_brick_e.isRecycled()){
			game_brick_e.recycle(); game_brick_e = null;
		}
		game_brick_e = scaleFrom(R.drawable.game_brick_e, res, scale, options);
		
		if(game_brick_f != null 
				&& !game_brick_f.isRecycled()){
			game_brick_f.recycle(); game_brick_f = null;
		}
		game_brick_f = scaleFrom(R.drawable.game_brick_f, res, scale, options);
		
		if(game_brick_g != null 
				&& !game_brick_g.isRecycled()){
			game_brick_g.recycle(); game_brick_g = null;
		}
		game_brick_g = scaleFrom(R.drawable.game_brick_g, res, scale, options);
		
		if(game_brick_h != null 
				&& !game_brick_h.isRecycled()){
			game_brick_h.recycle(); game_brick_h = null;
		}
		game_brick_h = scaleFrom(R.drawable.game_brick_h, res, scale, options);
		
		if(game_brick_aa != null 
				&& !game_brick_aa.isRecycled()){
			game_brick_aa.recycle(); game_brick_aa = null;
		}
		game_brick_aa = scaleFrom(R.drawable.game_brick_aa, res, scale, options);
		
		if(game_brick_ab != null 
				&& !game_brick_ab.isRecycled()){
			game_brick_ab.recycle(); game_brick_ab = null;
		}
		game_brick_ab = scaleFrom(R.drawable.game_brick_ab, res, scale, options);
		

		if(game_energy_b != null 
				&& !game_energy_b.isRecycled()){
			game_energy_b.recycle(); game_energy_b = null;
		}
		game_energy_b = scaleFrom(R.drawable.game_energy_b, res, scale, options);
		
		if(game_energy_c != null 
				&& !game_energy_c.isRecycled()){
			game_energy_c.recycle(); game_energy_c = null;
		}
		game_energy_c = scaleFrom(R.drawable.game_energy_c, res, scale, options);
		
		if(game_energy_e != null 
				&& !game_energy_e.isRecycled()){
			game_energy_e.recycle(); game_energy_e = null;
		}
		game_energy_e = scaleFrom(R.drawable.game_energy_e, res, scale, options);
		
		if(game_energy_f != null 
				&& !game_energy_f.isRecycled()){
			game_energy_f.recycle(); game_energy_f = null;
		}
		game_energy_f = scaleFrom(R.drawable.game_energy_f, res, scale, options);
		
		if(game_store != null 
				&& !game_store.isRecycled()){
			game_store.recycle(); game_store = null;
		}
		game_store = scaleFrom(R.drawable.game_store, res, scale, options);
		
		if(game_set_bg != null 
				&& !game_set_bg.isRecycled()){
			game_set_bg.recycle(); game_set_bg = null;
		}
		game_set_bg = scaleFrom(R.drawable.game_set_bg, res, scale, options);
		
		if(game_set_pause_bg != null 
				&& !game_set_pause_bg.isRecycled()){
			game_set_pause_bg.recycle(); game_set_pause_bg = null;
		}
		game_set_pause_bg = scaleFrom(R.drawable.game_set_pause_bg, res, scale, options);
		
		if(game_set_pause != null 
				&& !game_set_pause.isRecycled()){
			game_set_pause.recycle(); game_set_pause = null;
		}
		game_set_pause = scaleFrom(R.drawable.game_set_pause, res, scale, options);
		
		if(game_set_play != null 
				&& !game_set_play.isRecycled()){
			game_set_play.recycle(); game_set_play = null;
		}
		game_set_play = scaleFrom(R.drawable.game_set_play, res, scale, options);
		
		if(game_life != null 
				&& !game_life.isRecycled()){
			game_life.recycle(); game_life = null;
		}
		game_life = scaleFrom(R.drawable.game_life, res, scale, options);
		
		if(game_level_title != null 
				&& !game_level_title.isRecycled()){
			game_level_title.recycle(); game_level_title = null;
		}
		game_level_title = scaleFrom(R.drawable.game_level_title, res, scale, options);
		
		if(game_ball_a_small != null 
				&& !game_ball_a_small.isRecycled()){
			game_ball_a_small.recycle(); game_ball_a_small = null;
		}
		game_ball_a_small = scaleFrom(R.drawable.game_ball_a_small, res, scale, options);
		
		if(game_over != null 
				&& !game_over.isRecycled()){
			game_over.recycle(); game_over = null;
		}
		game_over = scaleFrom(R.drawable.gameover, res, scale, options);
		
		if(stage_clear != null 
				&& !stage_clear.isRecycled()){
			stage_clear.recycle(); stage_clear = null;
		}
		stage_clear = scaleFrom(R.drawable.stageclear, res, scale, options);
		
		if(game_level != null 
				&& !game_level.isRecycled()){
			game_level.recycle(); game_level = null;
		}
		// Decoded directly without scaleFrom, so this and game_score keep the same pixel size on
		// every screen width.
		game_level = BitmapFactory.decodeResource(res, R.drawable.game_level, options);
		
		if(game_score != null 
				&& !game_score.isRecycled()){
			game_score.recycle(); game_score = null;
		}
		game_score = BitmapFactory.decodeResource(res, R.drawable.game_score, options);
		
		if(game_bg != null 
				&& !game_bg.isRecycled()){
			game_bg.recycle(); game_bg = null;
		}
		// Uses the overload that stretches to the exact screen size and ignores the aspect ratio.
		game_bg = scaleFrom(R.drawable.game_bg, res, options, width, height);

		// Asks the VM to collect the many temporary source bitmaps created above.
		System.gc();
	}

	/**
	 * The result is truncated: a 101-pixel side at scale 1.5 gives 151.5, so 151. A scale small
	 * enough to round a side down to 0 would be rejected by createScaledBitmap.
	 */
	private Bitmap scaleFrom(int id, Resources res, float scale, BitmapFactory.Options opts){
		if(tempBmp != null 
				&& !tempBmp.isRecycled()){
			// Recycling the previous source here means at most one unscaled source stays alive
			// between calls.
			tempBmp.recycle(); tempBmp = null;
		}
		tempBmp = BitmapFactory.decodeResource(res, id, opts);
		int w = (int) (tempBmp.getWidth()*scale);
		int h = (int) (tempBmp.getHeight()*scale);
		Bitmap scaledBmp = Bitmap.createScaledBitmap(tempBmp, w, h, true);
		// at the same size the decoded bitmap itself is returned; it must not be recycled later
		if(scaledBmp == tempBmp){
			// Clearing the field makes the next call's recycle check skip the bitmap that was
			// handed out.
			tempBmp = null;
		}
		return scaledBmp;
		
	}
	
	/**
	 * Same steps as the other overload, but resizes to the given exact size instead of by a
	 * factor.
	 */
	private Bitmap scaleFrom(int id, Resources res, BitmapFactory.Options opts, int screenWidth, int screenHeight){
		if(tempBmp != null 
				&& !tempBmp.isRecycled()){
			tempBmp.recycle(); tempBmp = null;
		}
		tempBmp = BitmapFactory.decodeResource(res, id, opts);
		Bitmap scaledBmp = Bitmap.createScaledBitmap(tempBmp, screenWidth, screenHeight, true);
		// at the same size the decoded bitmap itself is returned; it must not be recycled later
		if(scaledBmp == tempBmp){
			tempBmp = null;
		}
		return scaledBmp;
		
	}
}
