package com.prirara.fantasy.wallpaper;

import org.andengine.entity.Entity;

/**
 * A touch effect in the scene.
 */
public abstract class Touch extends Entity {

	/**
	 * Shows the effect at this scene point.
	 */
	public abstract void touch(float x, float y);
}
