/*
 * Paddle drawn as a bitmap whose top-left corner is placed by setXY, with a collision radius of
 * 100 times the display scale that can widen by half.
 */
package com.calsatia.breakblock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

public class Mallet extends Ball {
	private static final int STANDARD_RADIUS = 100;
	
	/* Describe the different coordinate */
	protected float x1, x2, y1, y2;
	
	private float scale;
	
	public Mallet(float scale) {
		super(0, 0);
		this.radius = STANDARD_RADIUS * scale;
		this.scale = scale;
	}
	
	public void setBitmap(Bitmap bw) {
		bmpWrapper = bw;
		this.width = bw.getWidth();
		this.height = bw.getHeight();
	}
	
	public void setXY(float x, float y) {
		x1 = x;
		y1 = y;
		// x2 and y2 mark the bottom-right corner, so setBitmap must come first for width and
		// height to be right.
		x2 = width + x;
		y2 = height + y;
	}
	
	@Override
	public void onDraw(Canvas c) {
		c.drawBitmap(bmpWrapper, x1, y1, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	
	public void setDefaultRadius() {
		radius = STANDARD_RADIUS * scale;
	}
	
	public void setLongRadius() {
		// e.g. at scale 1.5 the radius is 150 by default and 225 here.
		radius = STANDARD_RADIUS * scale * 1.5f;
	}
}
