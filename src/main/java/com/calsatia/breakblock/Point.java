/*
 * A mutable integer coordinate pair, where setXY sets only x and y.
 */
package com.calsatia.breakblock;

public class Point {
    public int x,y;
    
    public int x1,y1;
	
    
    public void setXY(int x,int y){
    	this.x=x;
    	this.y=y;
    }
}
