/*
 * A ball whose radius scales with the given factor, drawn as a bitmap centred on its position, and
 * which ignores touch input.
 */
package com.calsatia.breakblock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * The puck.
 */
public class Puck extends Ball {
 
    private static final int STANDARD_RADIUS = 12;
    
    public Puck(float scale) {
        super(0,0);
        // With scale 1.5 the radius becomes 18.
        radius = STANDARD_RADIUS * scale;
    }
    
    public void setBitmap(Bitmap bw){
    	bmpWrapper=bw;
    	this.width=bw.getWidth();
        this.height=bw.getHeight();
    }
 
    @Override
    public void onDraw(Canvas c) {
    	// Subtracting half the bitmap size centres the image on the position.
    	c.drawBitmap(bmpWrapper, position.x-width/2, position.y-height/2, null);
    }
 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	
	public void setRadius(float temp){
		radius=temp;
	}
}
