/*
 * Base for round game objects that adds a radius and mass, tests whether two balls overlap, and
 * resolves a ball-to-ball hit by pushing an impulse into both velocities so that lighter balls
 * change speed more.
 */
package com.calsatia.breakblock;

public abstract class Ball extends GameObject {

	protected float mass;
	protected float radius;

	public Ball(int width, int height) {
		super(width, height);
	}
	
	public float getRadius() {
		return radius;
	}
	
	protected float getMass() {
		return mass;
	}

	/**
	 * 目前做的是球对球的碰撞
	 */
	public boolean collision(Ball b) {
		Vector2 delta = position.tmp().sub(b.position);
		final float distance = delta.len();
		
		return (distance < (radius + b.radius));
	}

	public boolean resolveCollision(Ball b) {
		Vector2 delta = position.tmp().sub(b.position);
		final float distance = delta.len();

		// 如果没有碰撞，则无需作任何处理
		if (distance > radius + b.radius) {
			return false;
		}

		// 计算主要碰撞轴线
		Vector2 mtd = delta.mul(((radius + b.radius) - distance) / distance);

		final float im1 = 1 / mass;
		final float im2 = 1 / b.getMass();

		// 沿弹性碰撞返回的速度向量
		Vector2 v = velocity.tmp().sub(b.velocity);
		float vn = v.dot(mtd);

		// A positive dot product means the relative velocity points along the offset from b toward
		// this ball, so the balls are already separating and no impulse is applied.
		if (vn > 0) {
			return false;
		}

		float ri = -1.7f;
		// The impulse is divided by the summed inverse masses and then applied with opposite
		// signs, so each ball's velocity change is proportional to its own inverse mass.
		float impulse = ri * vn / (im1 + im2);
		Vector2 i = mtd.mul(impulse);
		velocity.add(im1 * i.x, im1 * i.y);
		b.velocity.add(-im2 * i.x, -im2 * i.y);
		return true;
	}
}
