/*
 * Stands in for the multitouch gesture-detector library's MoveGestureDetector, written from
 * EditorActivity's calls: it reports how far the focus, the mean point of the fingers down,
 * moved since the last event.
 */
package com.almeros.android.multitouch.gesturedetectors;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector {

	public static class SimpleOnMoveGestureListener {
		public boolean onMove(MoveGestureDetector detector) {
			return false;
		}
	}

	private final SimpleOnMoveGestureListener mListener;
	private final PointF mFocusDelta = new PointF();
	private float mLastFocusX, mLastFocusY;

	public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// A finger going up no longer counts, so the focus does not jump when it leaves.
		int leaving = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		float sumX = 0, sumY = 0;
		int count = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != leaving) {
				sumX += event.getX(i);
				sumY += event.getY(i);
				count++;
			}
		}
		float focusX = sumX / count, focusY = sumY / count;
		// Only a move reports a delta; a finger going down or up just sets the new focus.
		if (action == MotionEvent.ACTION_MOVE) {
			mFocusDelta.set(focusX - mLastFocusX, focusY - mLastFocusY);
			mListener.onMove(this);
		}
		mLastFocusX = focusX;
		mLastFocusY = focusY;
		return true;
	}

	public PointF getFocusDelta() {
		return mFocusDelta;
	}
}
