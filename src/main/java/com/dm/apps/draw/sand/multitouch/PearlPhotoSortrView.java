/*
 * Holds a stack of image entities that the multitouch controller drags, scales and rotates through
 * the callbacks here. List order is paint order, so the last entry is on top, and selecting an
 * entity moves it to the end. Each onDraw leaves the topmost entity's bounds in ParalUtillValue
 * and hands them to a border view, which is kept as the only child of rel_view. A touch on that
 * border's close icon removes the topmost entity.
 */
package com.dm.apps.draw.sand.multitouch;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dm.apps.draw.sand.EditorActivity;
import com.dm.apps.draw.sand.multitouch.MultiTouchController.MultiTouchObjectCanvas;
import com.dm.apps.draw.sand.multitouch.MultiTouchController.PointInfo;
import com.dm.apps.draw.sand.multitouch.MultiTouchController.PositionAndScale;

import java.util.ArrayList;

public class PearlPhotoSortrView extends View implements
		MultiTouchObjectCanvas<PearlMultiTouchEntity> {

	/**
	 * These are bit flags combined in mUIMode. trackballClicked cycles the mode through 1, 2, 0,
	 * 1, where 0 turns off both rotation and separate x/y scaling.
	 */
	private static final int UI_MODE_ROTATE = 1;
	private static final int UI_MODE_ANISOTROPIC_SCALE = 2;
	Context cntx;
	float SCREEN_MARGIN = 100;

	private ArrayList<PearlMultiTouchEntity> mImages = new ArrayList<PearlMultiTouchEntity>();
	private PointInfo currTouchPoint = new PointInfo();

	private int mUIMode = UI_MODE_ROTATE;
	private MultiTouchController<PearlMultiTouchEntity> multiTouchController = new MultiTouchController<PearlMultiTouchEntity>(
			this);

	private int displayWidth, displayHeight;
	Context mContext;
	PearlBorderView bdv;

	RelativeLayout rel_view;

	public PearlPhotoSortrView(Context context, AttributeSet attrs,
			RelativeLayout view) {
		this(context, attrs, 0);
		try {
			bdv = new PearlBorderView(context);
			rel_view = view;
		} catch (Exception e) {
			e.toString();
		}

	}

	public PearlPhotoSortrView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	private void init(Context context) {
		this.cntx = context;
		Resources res = context.getResources();

		setBackgroundColor(Color.TRANSPARENT);

		DisplayMetrics metrics = res.getDisplayMetrics();

		// Width is the longer metric in landscape and the shorter one otherwise: metrics of 1080
		// by 1920 in portrait give 1080 wide and 1920 high.
		displayWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
				.max(metrics.widthPixels, metrics.heightPixels) : Math.min(
				metrics.widthPixels, metrics.heightPixels);

		displayHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
				.min(metrics.widthPixels, metrics.heightPixels) : Math.max(
				metrics.widthPixels, metrics.heightPixels);

	}

	@Override
	public PearlMultiTouchEntity getDraggableObjectAtPoint(PointInfo touchPoint) {
		float x = touchPoint.getX();
		float y = touchPoint.getY();

		PearlImageEntity im;

		int n = mImages.size();
		// Walks from the end so the topmost entity under the point wins. Every entry is cast to
		// PearlImageEntity.
		for (int i = n; --i >= 0;) {
			im = (PearlImageEntity) mImages.get(i);
			if (im.containsPoint(x, y))
				return im;
		}
		return null;
	}

	@Override
	public void getPositionAndScale(PearlMultiTouchEntity img, PositionAndScale objPosAndScaleOut) {

		// The mode bits decide what the controller may change. With the anisotropic bit clear, one
		// uniform scale is offered, the mean of the x and y scales, so 1.0 and 0.5 give 0.75.
		// Rotation is offered only while the rotate bit is set.
		objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(),

		(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0, (img.getScaleX() + img
				.getScaleY()) / 2, (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,

		img.getScaleX(), img.getScaleY(),

		(mUIMode & UI_MODE_ROTATE) != 0, img.getAngle());

	}

	public void loadImages1(Context context, Bitmap im) {
		try {
			// Clearing and re-adding bdv leaves the border as the layout's only child. If rel_view
			// was never set, this throws and the catch swallows it, so nothing is added.
			rel_view.removeAllViews();
			rel_view.addView(bdv);
			Resources res = context.getResources();
			mImages.add(new PearlImageEntity(im, res));

			// The start point is random inside a 100-pixel margin: a 1080 width gives startX from
			// 100 up to 980.
			float startX = (float) (Math.random() * (displayWidth - 2 * SCREEN_MARGIN)) + SCREEN_MARGIN;
			float startY = (float) (Math.random() * (displayHeight - 2 * SCREEN_MARGIN)) + SCREEN_MARGIN;

			mImages.get(mImages.size() - 1).load(context, startX, startY);
			invalidate();
		} catch (Exception e) {
			e.toString();
		}
	}
	 

	public void loadText(Context context, Drawable im) {
		try {
			rel_view.removeAllViews();
			rel_view.addView(bdv);
			Resources res = context.getResources();
			mImages.add(new PearlImageEntity(im, res));

			float startX = (float) (Math.random() * (displayWidth - 2 * SCREEN_MARGIN)) + SCREEN_MARGIN;
			float startY = (float) (Math.random() * (displayHeight - 2 * SCREEN_MARGIN)) + SCREEN_MARGIN;

			mImages.get(mImages.size() - 1).load(context, startX, startY);
			invalidate();
		} catch (Exception e) {
			e.toString();
		}

	}

	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mImages.size();
		for (int i = 0; i < count; i++) {
			PearlMultiTouchEntity im = mImages.get(i);
			im.draw(canvas);
		}
		
			// By now ParalUtillValue holds the last-drawn entity's bounds. value() also turns the
			// border red again after removeBorder.
			bdv.value(ParalUtillValue.x1, ParalUtillValue.y1,
					ParalUtillValue.width1, ParalUtillValue.height1,
					ParalUtillValue.angel1);
		
		

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			bdv.value(ParalUtillValue.x1, ParalUtillValue.y1,
					ParalUtillValue.width1, ParalUtillValue.height1,
					ParalUtillValue.angel1);
			
			// a tap on the close icon removes the bordered image
			int x = (int) event.getX(), y = (int) event.getY();
			// bitClose exists only after the border view has drawn. Before that this line throws,
			// and the catch still passes the event to the controller.
			int left = ParalUtillValue.x1 - PearlBorderView.bitClose.getWidth() / 2;
			int top = ParalUtillValue.y1 - PearlBorderView.bitClose.getHeight() / 2;
			// The bounds are strict: with x1 at 100 and a 50 icon, x must lie strictly between 75
			// and 125. The event still goes to the controller after the removal.
			if (event.getAction() == MotionEvent.ACTION_DOWN
					&& x > left && x < left + PearlBorderView.bitClose.getWidth() && y > top
					&& y < top + PearlBorderView.bitClose.getHeight()) {
				// The border belongs to the last entity drawn, the topmost, which removeImages1
				// removes through EditorActivity.mPhotoSortrView.
				EditorActivity.mPhotoSortrView.removeImages1();
				invalidate();
			}
			return multiTouchController.onTouchEvent(event);
		} catch (Exception ex) {
			return multiTouchController.onTouchEvent(event);
		}
	}

	public void removeImages1() {
		try {
			// On an empty list get(-1) throws and the catch ignores it. When the removed entry was
			// at index 0 the list is now empty, so the border view is removed too.
			int indx = mImages.size() - 1;
			PearlMultiTouchEntity im = mImages.get(indx);
			im.unload();
			mImages.remove(indx);
			invalidate();
			if (indx == 0) {
				rel_view.removeAllViews();
				invalidate();
			}
		} catch (Exception e) {
			
		}
	}

	public void removeDrawable(PearlMultiTouchEntity im) {
		int indx = mImages.size();
		for (int i = 0; i < indx; i++) {
			if (mImages.get(i).equals(im)) {
				mImages.get(i).unload();
				// The loop stops after the first match, and the layout is cleared only once
				// nothing is left.
				mImages.remove(im);
				break;
			}

		}
		if (mImages.isEmpty()) {
			rel_view.removeAllViews();
			invalidate();
		}

	}

	@Override
	public void selectObject(PearlMultiTouchEntity img, PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		if (img != null) {
			// Moving the picked entity to the end draws it on top and gives it the border.
			mImages.remove(img);
			mImages.add(img);
		}
		invalidate();
	}

	@Override
	public boolean setPositionAndScale(PearlMultiTouchEntity img,
			PositionAndScale newImgPosAndScale, PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		boolean ok = ((PearlImageEntity) img).setPos(newImgPosAndScale);
		if (ok)
			invalidate();
		return ok;
	}

	public void trackballClicked() {
		mUIMode = (mUIMode + 1) % (UI_MODE_ROTATE | UI_MODE_ANISOTROPIC_SCALE);
		invalidate();
	}

	@Override
	public boolean pointInObjectGrabArea(PointInfo touchPoint,
			PearlMultiTouchEntity img) {
		return false;
	}
}
