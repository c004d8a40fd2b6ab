package com.calsatia.breakblock;

/**
 * A 2D vector for the position and velocity of the game objects. The arithmetic methods change
 * this vector and return it, so calls can be chained.
 */
public class Vector2 {
	public float x, y;

	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	/**
	 * A new copy to work on, so this vector is left unchanged.
	 */
	public Vector2 tmp() {
		return new Vector2().set(x, y);
	}

	public Vector2 sub(Vector2 v) {
		return set(x - v.x, y - v.y);
	}

	public Vector2 add(float x, float y) {
		return set(this.x + x, this.y + y);
	}

	public Vector2 mul(float scalar) {
		return set(x * scalar, y * scalar);
	}

	public float len() {
		return (float) Math.sqrt(x * x + y * y);
	}

	public float dot(Vector2 v) {
		return x * v.x + y * v.y;
	}
}
