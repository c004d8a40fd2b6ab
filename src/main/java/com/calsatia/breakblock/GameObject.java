/*
 * Abstract base for drawable game pieces, holding size and fresh position and velocity vectors
 * plus an optional bitmap; subclasses must draw themselves and handle touches.
 */
package com.calsatia.breakblock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class GameObject {
    protected Vector2 velocity;
    protected Vector2 position;
    protected int width;
    protected int height;

    protected Bitmap bmpWrapper;
    
    public GameObject (int wid, int ht) {
        width = wid;
        height = ht;
        velocity = new Vector2 ();
        position = new Vector2 ();
    }

    public abstract void onDraw (Canvas c);
    public abstract boolean onTouchEvent (MotionEvent event);
}
