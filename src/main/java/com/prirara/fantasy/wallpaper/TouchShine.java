/*
 * Each touch attaches a sprite of the particle image, tinted with the chosen colour and centred on
 * the point. Every frame lowers each sprite's alpha by the elapsed time over FADE_SECONDS and
 * detaches it at zero or below. A shine therefore lasts about 0.6 seconds, and the children are
 * always the shines still fading.
 */
package com.prirara.fantasy.wallpaper;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Each touch shows a shine of the particle image at the touch point, which fades out and then
 * leaves the scene.
 */
public class TouchShine extends Touch {

	// Red, green, blue of touchcolor 0 to 7: white, yellow, orange, red, pink, violet, blue, green.
	static final float[][] COLORS = { { 1, 1, 1 }, { 1, 1, 0.4f }, { 1, 0.6f, 0.2f }, { 1, 0.25f, 0.25f },
			{ 1, 0.5f, 0.8f }, { 0.7f, 0.4f, 1 }, { 0.35f, 0.55f, 1 }, { 0.4f, 1, 0.5f } };
	// Seconds a shine takes to fade out.
	static final float FADE_SECONDS = 0.6f;

	final float size;
	final ITextureRegion region;
	final VertexBufferObjectManager vertexBufferObjectManager;
	final float[] color;

	public TouchShine(int screenWidth, ITextureRegion region,
			VertexBufferObjectManager vertexBufferObjectManager, int color) {
		// A shine is a sixth of the screen width across.
		this.size = screenWidth / 6f;
		this.region = region;
		this.vertexBufferObjectManager = vertexBufferObjectManager;
		this.color = COLORS[color];
	}

	@Override
	public void touch(float x, float y) {
		// Offsetting by half the size centres the shine: with size 320/6 ≈ 53.3, a touch at x 100
		// puts its left edge near 46.7.
		Sprite shine = new Sprite(x - size / 2, y - size / 2, size, size, region, vertexBufferObjectManager);
		shine.setColor(color[0], color[1], color[2]);
		attachChild(shine);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Walks backward because detachSelf removes the shine from the child list, which would
		// make a forward loop skip the next child. A 16 ms frame takes about 0.027 off the alpha.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			Entity shine = getChildByIndex(i);
			shine.setAlpha(shine.getAlpha() - pSecondsElapsed / FADE_SECONDS);
			if (shine.getAlpha() <= 0) shine.detachSelf();
		}
	}
}
