/*
 * Draws a dashed outline that is rotated about a midpoint, with a close icon on its top-left
 * corner. value() takes the rectangle and angle, sets the paint back to red and repaints.
 * removeBorder() hides the outline and icon by making the paint transparent. The scaled icon is
 * kept in a static field, which the touch handler measures.
 */
package com.dm.apps.draw.sand.multitouch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

import com.dm.apps.draw.sand.R;

@SuppressLint("DrawAllocation")
public class PearlBorderView extends View {

	static Context ctx;

	Paint paint;
	/**
	 * w and h are the right and bottom edges, passed as such to drawRect, not sizes.
	 */
	int x, y, h = 100, w = 100;
	float mAngel = 50;
	static Bitmap bitClose;
	public PearlBorderView(Context context) {
		super(context);
		this.ctx = context;
		paint = new Paint();
		x = 50;
		y = 50;
		paint.setColor(Color.RED);
	}
	 

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
			
			// The sums are divided as ints, so x 50 and w 251 give 150.
			float mMidX = (w + x )/ 2;
	        float mMidY = (h + y )/ 2;
	        canvas.translate(mMidX, mMidY);
	        // mAngel is in radians, so 1.5708 becomes about 90 degrees.
	        canvas.rotate(mAngel * 180.0f / 3.141593f);
	        canvas.translate(-mMidX, -mMidY);
			
			paint.setStrokeWidth(3);
			paint.setStyle(Paint.Style.STROKE); 
			paint.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 0)); 
			canvas.drawRect(x, y, w, h, paint);
			
			bitClose = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_close);
			// The icon side is a third of the rectangle width, capped at 50: x 50 and w 350 give
			// 100, so 50.
			int val=(w-x)/3;
			if(val>50)
				val=50;
			bitClose = Bitmap.createScaledBitmap(bitClose, val, val, false);

			// Icon is centred on the top-left corner, the same square the touch hit test uses.
			// Drawn with the border's paint, so removeBorder hides it too.
			canvas.drawBitmap(bitClose, x - bitClose.getWidth() / 2, y
					- bitClose.getHeight() / 2, paint);

		} catch (Exception e) {
			e.toString();
		}
	}
	
	public void removeBorder(){
		paint.setColor(Color.TRANSPARENT);	
		invalidate();	
	}
	public void value(int x1, int y1, int w1, int h1,float angel) {
		x = x1;
		y = y1;
		w = w1;
		h = h1;
		mAngel = angel;
		paint.setColor(Color.RED);
		invalidate();
	}

}
