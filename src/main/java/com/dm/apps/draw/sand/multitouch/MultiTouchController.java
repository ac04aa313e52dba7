package com.dm.apps.draw.sand.multitouch;

import android.view.MotionEvent;

/**
 * Turns touches into moves of the canvas's objects: one finger grabs the object under it and
 * drags it; two fingers scale it and, where the canvas asks for angle updates, rotate it. Lifting
 * the last finger deselects it.
 */
public class MultiTouchController<T> {

	public interface MultiTouchObjectCanvas<T> {
		/** The object under the point, or null. */
		T getDraggableObjectAtPoint(PointInfo touchPoint);

		/** Fills objPosAndScaleOut with the object's centre, scale and angle, and what may change. */
		void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

		/** Moves the object; false when it refuses the new place. */
		boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

		/** The grabbed object, or null when it is let go. */
		void selectObject(T obj, PointInfo touchPoint);

		boolean pointInObjectGrabArea(PointInfo touchPoint, T obj);
	}

	/** The touch: the mid point of the fingers down (at most two), their spread and angle. */
	public static class PointInfo {
		private float x, y, spread, angle;
		private int count;

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public void set(PointInfo other) {
			x = other.x;
			y = other.y;
			spread = other.spread;
			angle = other.angle;
			count = other.count;
		}

		/** Reads the fingers of the event, leaving out the one at index skip (-1 for none). */
		private void set(MotionEvent event, int skip) {
			// At most two fingers are read; any further fingers are left out.
			float[] xs = new float[2], ys = new float[2];
			count = 0;
			// Skipping index skip means the finger being lifted no longer counts.
			for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
				if (i != skip) {
					xs[count] = event.getX(i);
					ys[count] = event.getY(i);
					count++;
				}
			}
			// One finger gives its own point, with spread and angle 0. Fingers at (0,0) and
			// (30,40) give a centre of (15,20), a spread of 50 and an angle of about 0.93 radians.
			x = count == 2 ? (xs[0] + xs[1]) / 2 : xs[0];
			y = count == 2 ? (ys[0] + ys[1]) / 2 : ys[0];
			spread = count == 2 ? (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]) : 0;
			angle = count == 2 ? (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]) : 0;
		}
	}

	/** An object's centre, scale (one, or one for each axis) and angle in radians. */
	public static class PositionAndScale {
		private float xOff, yOff, scale, scaleX, scaleY, angle;
		private boolean updateScale, updateScaleXY, updateAngle;

		public void set(float xOff, float yOff, boolean updateScale, float scale,
						boolean updateScaleXY, float scaleX, float scaleY,
						boolean updateAngle, float angle) {
			this.xOff = xOff;
			this.yOff = yOff;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}

		public float getXOff() {
			return xOff;
		}

		public float getYOff() {
			return yOff;
		}

		public float getScale() {
			return scale;
		}

		/** The x scale; one scale for both axes unless the axes scale apart. */
		public float getScaleX() {
			return updateScaleXY ? scaleX : scale;
		}

		public float getScaleY() {
			return updateScaleXY ? scaleY : scale;
		}

		public float getAngle() {
			return angle;
		}
	}

	private final MultiTouchObjectCanvas<T> objectCanvas;
	private final PointInfo touchPoint = new PointInfo();
	private final PointInfo startPoint = new PointInfo();
	private final PositionAndScale startPosAndScale = new PositionAndScale();
	private final PositionAndScale newPosAndScale = new PositionAndScale();
	private T selectedObject;

	public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
		this.objectCanvas = objectCanvas;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touchPoint.set(event, -1);
				// Only the first finger picks the object. A second finger joins the grab instead
				// of picking another object.
				selectedObject = objectCanvas.getDraggableObjectAtPoint(touchPoint);
				// This is called even when nothing is under the finger, in which case it passes
				// null.
				objectCanvas.selectObject(selectedObject, touchPoint);
				anchor();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				touchPoint.set(event, -1);
				// Re-anchoring whenever a finger comes or goes stops the object jumping as the
				// point shifts between one finger and the mid point of two.
				anchor();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The lifting finger is still in this event, so it is skipped by its index.
				touchPoint.set(event, event.getActionIndex());
				anchor();
				break;
			case MotionEvent.ACTION_MOVE:
				touchPoint.set(event, -1);
				if (selectedObject != null) {
					move();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchPoint.set(event, -1);
				if (selectedObject != null) {
					selectedObject = null;
					objectCanvas.selectObject(null, touchPoint);
				}
				break;
			default:
				break;
		}
		// Returns whether an object is held after this event.
		return selectedObject != null;
	}

	/** A gesture starts, or its fingers change: later moves are measured from here. */
	private void anchor() {
		if (selectedObject != null) {
			startPoint.set(touchPoint);
			objectCanvas.getPositionAndScale(selectedObject, startPosAndScale);
		}
	}

	private void move() {
		PositionAndScale start = startPosAndScale;
		// Scale and turn apply only when both the anchor and the current touch have two fingers. A
		// start spread of 0 would divide by zero, so it counts as one finger.
		boolean twoFingers = touchPoint.count == 2 && startPoint.count == 2 && startPoint.spread > 0;
		// Fingers 100 px apart at the anchor and 150 px apart now give a zoom of 1.5, so a scale
		// of 2 becomes 3.
		float zoom = twoFingers && (start.updateScale || start.updateScaleXY) ? touchPoint.spread / startPoint.spread : 1;
		float turn = twoFingers && start.updateAngle ? touchPoint.angle - startPoint.angle : 0;
		// The centre moves by how far the touch has moved since the anchor, not since the last
		// event, so rounding does not build up.
		newPosAndScale.set(start.xOff + touchPoint.x - startPoint.x, start.yOff + touchPoint.y - startPoint.y,
				start.updateScale, start.scale * zoom, start.updateScaleXY, start.scaleX * zoom,
				start.scaleY * zoom, start.updateAngle, start.angle + turn);
		objectCanvas.setPositionAndScale(selectedObject, newPosAndScale, touchPoint);
	}
}
