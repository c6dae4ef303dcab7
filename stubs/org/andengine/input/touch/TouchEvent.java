// Stand-in for AndEngine's TouchEvent: the point and action of a motion event.
package org.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
	private final float mX;
	private final float mY;
	private final int mAction;

	public TouchEvent(final MotionEvent pMotionEvent) {
		this.mX = pMotionEvent.getX();
		this.mY = pMotionEvent.getY();
		this.mAction = pMotionEvent.getActionMasked();
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public boolean isActionDown() {
		return this.mAction == MotionEvent.ACTION_DOWN;
	}
}
