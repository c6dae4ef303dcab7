// Stand-in for AndEngine's Scene: an entity tree root with touch areas.
package org.andengine.entity.scene;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private final ArrayList<Sprite> mTouchAreas = new ArrayList<>();

	public void registerTouchArea(final Sprite pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public void unregisterTouchArea(final Sprite pTouchArea) {
		this.mTouchAreas.remove(pTouchArea);
	}

	/** Hands the touch to the touch areas that hold its point, until one takes it. */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		// Tries only the touch areas, whereas AndEngine's Scene also passes the touch to a child
		// scene and its scene touch listener.
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		for (final Sprite touchArea : new ArrayList<>(this.mTouchAreas)) {
			if (touchArea.contains(x, y)
					&& touchArea.onAreaTouched(pSceneTouchEvent, x - touchArea.getX(), y - touchArea.getY())) {
				return true;
			}
		}
		return false;
	}
}
