/*
 * An image entity for the multitouch canvas. load() wraps the bitmap in a drawable and picks a
 * starting scale, and draw() paints the image rotated about the centre of its bounds. Each draw
 * also writes those bounds and the angle into ParalUtillValue, so after a full pass they describe
 * whichever entity was drawn last.
 */
package com.dm.apps.draw.sand.multitouch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class PearlImageEntity extends PearlMultiTouchEntity {

	double INITIAL_SCALE_FACTOR = 0.15;
	private transient Drawable mDrawable;
	private int mResourceId;
	int chk;
	Bitmap bitmap;
	private Drawable drawable;
	
	public PearlImageEntity(Bitmap bitmap, Resources res) {
		super(res);
		this.bitmap = bitmap;
	}

	public PearlImageEntity(Drawable drawable, Resources res) {
		super(res);
		chk = 2; 
		this.drawable = drawable;
	}

	/**
	 * Copies the drawables, resource id, scale, centre and angle from another entity.
	 */
	public PearlImageEntity(PearlImageEntity other, Resources res) {
		super(res);
		mDrawable = other.mDrawable;
		mResourceId = other.mResourceId;
		drawable = other.drawable;
		mScaleX = other.mScaleX;
		mScaleY = other.mScaleY;
		mCenterX = other.mCenterX;
		mCenterY = other.mCenterY;
		mAngle = other.mAngle;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();

		float mMidX = (mMaxX + mMinX) / 2;
		float mMidY = (mMaxY + mMinY) / 2;

		mDrawable.setBounds((int) mMinX, (int) mMinY, (int) mMaxX,
				(int) mMaxY);

		// mAngle is in radians; rotating about the midpoint keeps the image turning in place.
		canvas.translate(mMidX, mMidY);
		canvas.rotate(mAngle * 180.0f / 3.141593f);
		canvas.translate(-mMidX, -mMidY);

		mDrawable.draw(canvas);
		ParalUtillValue.x1=(int) mMinX;
		ParalUtillValue.y1=(int) mMinY;
		// width1 and height1 receive the right and bottom edges, which is how the border view
		// reads them.
		ParalUtillValue.width1=(int)mMaxX;
		ParalUtillValue.height1=(int)mMaxY;
		ParalUtillValue.angel1=mAngle;

		canvas.restore();
	}

	@Override
	public void load(Context cntx, float x, float y) {
		getMetrics(cntx.getResources());
		mStartMidX = x;
		mStartMidY = y;

		mDrawable = drawable;

		mDrawable = new BitmapDrawable(bitmap);

		mWidth = mDrawable.getIntrinsicWidth();
		mHeight = mDrawable.getIntrinsicHeight();

		float newX = 0;
		float newY = 0;

		if (mFirstLoad) {
			// On first load the longer screen side is divided by the longer image side and scaled
			// by 0.15: a 1920 screen and a 480 image give 4 times 0.15, a scale of 0.6. Later
			// loads keep the current scale.
			newX = (float) (Math.max(mDisplayWidth, mDisplayHeight) / Math
					.max(mWidth, mHeight) * INITIAL_SCALE_FACTOR);

			newY = newX;
			mFirstLoad = false;
		} else {
			newX = mCenterX;
			newY = mCenterY;
			newX = mScaleX;
			newY = mScaleY;
		}

		// The fixed 150, 150 is passed in place of x and y, which are kept only in mStartMidX and
		// mStartMidY.
		setPos(150, 150, newX, newY, mAngle);

	}

	@Override
	public void unload() {
		mDrawable = null;
	}
}
