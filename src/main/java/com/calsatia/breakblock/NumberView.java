/*
 * Draws a number as a row of digit images cut from one bitmap strip that holds the glyphs 0 to 9
 * side by side. Call setBitmap first, then setLength, then setXY and setNumber, before onDraw.
 */
package com.calsatia.breakblock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class NumberView {
	private Bitmap mNumberBmp;
	private int mWidth, mHeight;
	private int mNumber[]=new int[8];
	private Rect[] src=new Rect[10];
	private Rect[] dest=new Rect[10];
	private int length;
	
	public void setBitmap(Bitmap bmp){
		mNumberBmp=bmp;
		mWidth=mNumberBmp.getWidth()/10;
		mHeight=mNumberBmp.getHeight();
		setRect();
	}
	
	public void setLength(int length){
		this.length=length;
	}
	
	public void setXY(int x,int y,float scale){
		int mmWidth=(int)(mWidth*scale);
		int mmHeight=(int)(mHeight*scale);
		for(int i=0;i<length;++i){
			dest[i]=new Rect(i*mmWidth+x,y,(i+1)*mmWidth+x,y+mmHeight);
		}
	}

	private void setRect(){
		for(int i=0;i<10;++i){
			// With a strip 200 pixels wide each glyph is 20 wide, so the glyph for 3 spans x 60 to
			// 80.
			src[i]=new Rect(mWidth*i,0,(i+1)*mWidth,mHeight);
		}
	}
	
	public void setNumber(int x){
		int temp=x;
		// Fills from the right, so with length 4 the value 57 becomes 0,0,5,7, and higher digits
		// are dropped.
		for(int i=length-1;i>=0;--i){
			mNumber[i]=temp%10;
			temp/=10;
		}
	}
	
	public void onDraw(Canvas canvas){
		for(int i=0;i<length;++i){
			canvas.drawBitmap(mNumberBmp, src[mNumber[i]], dest[i], null);
		}
	}
}
