/*
 * Holds a bitmap at a position together with its bounding box, whose corner (x1, y1) comes from
 * the bitmap size; setY moves the image vertically and keeps y1 in step.
 */
package com.calsatia.breakblock;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class EnergeView {
	protected int type;
	protected Bitmap bmpWrapper;
	protected float x, y, x1, y1;

	public EnergeView(float x, float y, Bitmap bmp) {
		this.bmpWrapper = bmp;
		this.x = x;
		this.y = y;
		this.x1 = x + bmp.getWidth();
		this.y1 = y + bmp.getHeight();
	}

	public void setY(float y) {
		this.y = y;
		this.y1 = y + bmpWrapper.getHeight();
	}

	public void onDraw(Canvas c) {
		c.drawBitmap(bmpWrapper, x, y, null);
	}
}
