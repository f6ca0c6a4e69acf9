/*
 * Stands in for the multitouch gesture-detector library's RotateGestureDetector, written from
 * EditorActivity's calls: it reports how many degrees the line through the first two fingers
 * turned since the last event.
 */
package com.almeros.android.multitouch.gesturedetectors;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector {

	public static class SimpleOnRotateGestureListener {
		public boolean onRotate(RotateGestureDetector detector) {
			return false;
		}
	}

	private final SimpleOnRotateGestureListener mListener;
	private float mLastAngle;
	private float mDelta;

	public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// The first two fingers that stay down; a finger going up is left out.
		int leaving = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		int first = -1, second = -1;
		for (int i = 0; i < event.getPointerCount() && second < 0; i++) {
			if (i == leaving) {
				continue;
			}
			if (first < 0) {
				first = i;
			} else {
				second = i;
			}
		}
		if (second < 0) {
			return true;
		}
		float angle = (float) Math.toDegrees(Math.atan2(event.getY(second) - event.getY(first),
				event.getX(second) - event.getX(first)));
		if (action == MotionEvent.ACTION_MOVE) {
			// Screen y points down, so a clockwise turn raises the angle; the delta counts the
			// other way, counterclockwise positive, and takes the short way round.
			float delta = mLastAngle - angle;
			if (delta > 180) {
				delta -= 360;
			} else if (delta < -180) {
				delta += 360;
			}
			mDelta = delta;
			mListener.onRotate(this);
		}
		mLastAngle = angle;
		return true;
	}

	public float getRotationDegreesDelta() {
		return mDelta;
	}
}
