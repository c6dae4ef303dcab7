/*
 * Moves a fixed set of tinted sprite fireflies at a constant 40 units a second inside a box,
 * bouncing off its sides, and lets a touch turn them all toward one point. The constructor
 * attaches the sprites and fills the two velocity arrays in the same order, so velocityX[i] and
 * velocityY[i] belong to the i-th child. Both onManagedUpdate and touch index the arrays by child
 * position, so nothing else may attach or detach children of this entity.
 */
package com.prirara.fantasy.wallpaper;

import java.util.Random;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Fireflies that drift over the background, within minX to maxX and 0 to height, turning back at
 * the edges. A touch draws them toward its point.
 */
public class ParticleFireflies extends Entity {

	// Red, green, blue of firecolor 0 to 3: green, yellow, blue, pink.
	static final float[][] COLORS = { { 0.6f, 1, 0.3f }, { 1, 0.9f, 0.3f }, { 0.4f, 0.8f, 1 }, { 1, 0.5f, 0.8f } };
	// firequantity 0, 1 and 2 give 10, 20 and 30 fireflies.
	static final int FIREFLIES_PER_STEP = 10;
	// Units a second.
	static final float SPEED = 40;

	final float minX, maxX, height;
	final float[] velocityX, velocityY;

	public ParticleFireflies(int color, int quantity, float minX, float maxX, float height,
			ITextureRegion region, VertexBufferObjectManager vertexBufferObjectManager) {
		this.minX = minX;
		this.maxX = maxX;
		this.height = height;
		int count = (quantity + 1) * FIREFLIES_PER_STEP;
		velocityX = new float[count];
		velocityY = new float[count];
		Random random = new Random();
		// Each firefly is an eighth of the region's width across; for example, a 64-pixel region
		// gives 8 units.
		float size = region.getWidth() / 8;
		for (int i = 0; i < count; i++) {
			Sprite firefly = new Sprite(minX + random.nextFloat() * (maxX - minX), random.nextFloat() * height,
					size, size, region, vertexBufferObjectManager);
			firefly.setColor(COLORS[color][0], COLORS[color][1], COLORS[color][2]);
			attachChild(firefly);
			// A single random angle for both components gives a velocity whose length is exactly
			// SPEED, pointing in a uniformly random direction.
			double angle = random.nextDouble() * 2 * Math.PI;
			velocityX[i] = (float) Math.cos(angle) * SPEED;
			velocityY[i] = (float) Math.sin(angle) * SPEED;
		}
	}

	/**
	 * Turns every firefly toward the point; y is measured from the bottom.
	 */
	public void touch(float x, float y) {
		float sceneY = height - y;
		for (int i = 0; i < getChildCount(); i++) {
			Entity firefly = getChildByIndex(i);
			float dx = x - firefly.getX(), dy = sceneY - firefly.getY();
			float distance = (float) Math.hypot(dx, dy);
			// A firefly sitting exactly on the point keeps its heading rather than divide by zero.
			// Otherwise, dx 30 and dy 40 give distance 50 and velocity (24, 32).
			if (distance > 0) {
				velocityX[i] = dx / distance * SPEED;
				velocityY[i] = dy / distance * SPEED;
			}
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		for (int i = 0; i < getChildCount(); i++) {
			Entity firefly = getChildByIndex(i);
			float x = firefly.getX() + velocityX[i] * pSecondsElapsed;
			float y = firefly.getY() + velocityY[i] * pSecondsElapsed;
			// Overshooting an edge flips that component, and the clamp below parks the firefly on
			// the edge, so next frame it heads back in. With minX 0, an x of -2 becomes 0 and the
			// x velocity is reversed.
			if (x < minX || x > maxX) velocityX[i] = -velocityX[i];
			if (y < 0 || y > height) velocityY[i] = -velocityY[i];
			firefly.setPosition(Math.max(minX, Math.min(maxX, x)), Math.max(0, Math.min(height, y)));
		}
	}
}
