/*
 * Stands in for the multitouch gesture-detector library's ShoveGestureDetector, written from
 * EditorActivity's calls: it calls onShove while two fingers move up or down together.
 */
package com.almeros.android.multitouch.gesturedetectors;

import android.content.Context;
import android.view.MotionEvent;

public class ShoveGestureDetector {

	public static class SimpleOnShoveGestureListener {
		public boolean onShove(ShoveGestureDetector detector) {
			return false;
		}
	}

	private final SimpleOnShoveGestureListener mListener;
	private float mLastY0, mLastY1;
	// False until a move of two fingers has been seen since the fingers last changed.
	private boolean mTracking;

	public ShoveGestureDetector(Context context, SimpleOnShoveGestureListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() != MotionEvent.ACTION_MOVE || event.getPointerCount() < 2) {
			mTracking = false;
			return true;
		}
		float y0 = event.getY(0), y1 = event.getY(1);
		// Both fingers went the same way, up or down.
		if (mTracking && (y0 - mLastY0) * (y1 - mLastY1) > 0) {
			mListener.onShove(this);
		}
		mLastY0 = y0;
		mLastY1 = y1;
		mTracking = true;
		return true;
	}
}
