/*
 * Holds a canvas object's placement and keeps an axis-aligned box in step with it, so hit-tests
 * need no trigonometry. A PositionAndScale from the touch controller passes through setPos, which
 * stores the centre, scale and angle and recomputes the box from the object's unscaled size.
 * Subclasses supply the size, drawing and loading.
 */
package com.dm.apps.draw.sand.multitouch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

import com.dm.apps.draw.sand.multitouch.MultiTouchController.PositionAndScale;

/**
 * An object on PearlPhotoSortrView: its size, centre, scale and angle (in radians), and the box
 * they give it.
 */
public abstract class PearlMultiTouchEntity {

	protected boolean mFirstLoad = true;
	/**
	 * The unscaled size in pixels; the box is derived from it, so a zero size gives a box of a
	 * single point.
	 */
	protected int mWidth, mHeight;
	protected float mDisplayWidth, mDisplayHeight;
	protected float mCenterX, mCenterY;
	protected float mScaleX = 1, mScaleY = 1;
	protected float mAngle;
	protected float mMinX, mMaxX, mMinY, mMaxY;
	protected float mStartMidX, mStartMidY;

	public PearlMultiTouchEntity(Resources res) {
		getMetrics(res);
	}

	protected void getMetrics(Resources res) {
		// The screen size in pixels, read once at construction.
		DisplayMetrics metrics = res.getDisplayMetrics();
		mDisplayWidth = metrics.widthPixels;
		mDisplayHeight = metrics.heightPixels;
	}

	public boolean setPos(PositionAndScale newImgPosAndScale) {
		// getScaleX and getScaleY fall back to the single scale when the axes are not scaled
		// apart, so both paths reach the five-argument form.
		return setPos(newImgPosAndScale.getXOff(), newImgPosAndScale.getYOff(),
				newImgPosAndScale.getScaleX(), newImgPosAndScale.getScaleY(),
				newImgPosAndScale.getAngle());
	}

	protected boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
		// For example, a 100-pixel-wide object at scale 2 centred at x 300 gets a half width of
		// 100 and a box from 200 to 400.
		float halfWidth = mWidth / 2f * scaleX;
		float halfHeight = mHeight / 2f * scaleY;
		mCenterX = centerX;
		mCenterY = centerY;
		mScaleX = scaleX;
		mScaleY = scaleY;
		mAngle = angle;
		mMinX = centerX - halfWidth;
		mMaxX = centerX + halfWidth;
		mMinY = centerY - halfHeight;
		mMaxY = centerY + halfHeight;
		// This version accepts every position; subclasses can override it to refuse one.
		return true;
	}

	/** Whether the point lies in the object's box, leaving its rotation aside. */
	public boolean containsPoint(float x, float y) {
		return x >= mMinX && x <= mMaxX && y >= mMinY && y <= mMaxY;
	}

	public float getCenterX() {
		return mCenterX;
	}

	public float getCenterY() {
		return mCenterY;
	}

	public float getScaleX() {
		return mScaleX;
	}

	public float getScaleY() {
		return mScaleY;
	}

	public float getAngle() {
		return mAngle;
	}

	public abstract void draw(Canvas canvas);

	public abstract void load(Context context, float startMidX, float startMidY);

	public abstract void unload();
}
