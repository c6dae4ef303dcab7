// Stand-in for AndEngine's SmoothCamera: no drawing; its centre glides toward the target that setCenter
// gives, at most the given velocity a second, and the bounds, when enabled, clamp the centre.
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;

public class SmoothCamera {
	private final float mMaxVelocityX;
	private final float mMaxVelocityY;
	private float mCenterX;
	private float mCenterY;
	private float mTargetCenterX;
	private float mTargetCenterY;
	private boolean mBoundsEnabled;
	private float mBoundsXMin;
	private float mBoundsYMin;
	private float mBoundsXMax;
	private float mBoundsYMax;
	private HUD mHUD;

	public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight,
			final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange) {
		this.mMaxVelocityX = pMaxVelocityX;
		this.mMaxVelocityY = pMaxVelocityY;
		this.setCenterDirect(pX + pWidth / 2, pY + pHeight / 2);
	}

	public float getCenterX() {
		return this.mCenterX;
	}

	public float getCenterY() {
		return this.mCenterY;
	}

	/** Sets the target that the centre glides to. */
	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mTargetCenterX = this.bound(pCenterX, this.mBoundsXMin, this.mBoundsXMax);
		this.mTargetCenterY = this.bound(pCenterY, this.mBoundsYMin, this.mBoundsYMax);
	}

	/** Moves the centre there at once. */
	public void setCenterDirect(final float pCenterX, final float pCenterY) {
		this.setCenter(pCenterX, pCenterY);
		this.mCenterX = this.mTargetCenterX;
		this.mCenterY = this.mTargetCenterY;
	}

	public void setBoundsEnabled(final boolean pBoundsEnabled) {
		this.mBoundsEnabled = pBoundsEnabled;
	}

	public void setBounds(final float pBoundsXMin, final float pBoundsYMin, final float pBoundsXMax, final float pBoundsYMax) {
		this.mBoundsXMin = pBoundsXMin;
		this.mBoundsYMin = pBoundsYMin;
		this.mBoundsXMax = pBoundsXMax;
		this.mBoundsYMax = pBoundsYMax;
	}

	private float bound(final float pValue, final float pMin, final float pMax) {
		// Clamps the centre itself to the bounds, whereas AndEngine's BoundCamera keeps the view's
		// edges inside them and centres the view when it is wider.
		return this.mBoundsEnabled ? Math.max(pMin, Math.min(pMax, pValue)) : pValue;
	}

	public HUD getHUD() {
		return this.mHUD;
	}

	public void setHUD(final HUD pHUD) {
		this.mHUD = pHUD;
	}

	/**
	 * Both methods ignore their arguments here, whereas AndEngine's camera records the surface
	 * size and can rescale itself to it.
	 */
	public void setResizeOnSurfaceSizeChanged(final boolean pResizeOnSurfaceSizeChanged) {
	}

	public void setSurfaceSize(final int pSurfaceX, final int pSurfaceY, final int pSurfaceWidth, final int pSurfaceHeight) {
	}

	/** One frame: updates the HUD and moves the centre toward the target. */
	public void onUpdate(final float pSecondsElapsed) {
		if (this.mHUD != null) {
			this.mHUD.onUpdate(pSecondsElapsed);
		}
		this.mCenterX += step(this.mTargetCenterX - this.mCenterX, this.mMaxVelocityX * pSecondsElapsed);
		this.mCenterY += step(this.mTargetCenterY - this.mCenterY, this.mMaxVelocityY * pSecondsElapsed);
	}

	private static float step(final float pDistance, final float pMaxStep) {
		return Math.max(-pMaxStep, Math.min(pMaxStep, pDistance));
	}
}
