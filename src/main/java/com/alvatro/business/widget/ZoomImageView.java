/*
 * Feeds every touch to a ScaleGestureDetector and applies each pinch step to a Matrix seeded from
 * the image matrix the layout's scale type produced. The first scale of a pinch switches the view
 * to MATRIX and stores the old type. Zooming back to 1, or setting a new image, restores that
 * type. zoom tracks the running total so that each step can be clamped to the range 1 to
 * MAX_SCALE.
 */
package com.alvatro.business.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that two fingers zoom between the laid-out size and MAX_SCALE times it, around the
 * point between the fingers. A new image returns to the laid-out size.
 */
public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	static final float MAX_SCALE = 4f;

	ScaleGestureDetector scaleDetector;

	Matrix zoomMatrix = new Matrix();

	/**
	 * The scale type from the layout, restored when a new image is set. Null while not zoomed.
	 */
	ScaleType layoutScaleType;

	/**
	 * Zoom relative to the laid-out size, 1 when not zoomed.
	 */
	float zoom = 1f;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// The super constructor may call this before the fields are set.
		if (layoutScaleType != null) {
			setScaleType(layoutScaleType);
			layoutScaleType = null;
			zoom = 1f;
		}
		super.setImageDrawable(drawable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (scaleDetector.isInProgress() && getParent() != null) {
			// Keeps a pager from taking the pinch as a swipe.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Always claims the touch, so the detector receives the whole gesture.
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		if (getDrawable() == null) {
			// With no image, scaling does not start.
			return false;
		}
		// Only the first scale from an unzoomed state seeds the matrix; later pinches keep
		// building on zoomMatrix.
		if (layoutScaleType == null) {
			// Start from the matrix the layout's scale type produced.
			zoomMatrix.set(getImageMatrix());
			layoutScaleType = getScaleType();
			setScaleType(ScaleType.MATRIX);
		}
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Zoomed back out, or a new image came, earlier in this same pinch.
		if (layoutScaleType == null && !onScaleBegin(detector)) {
			return false;
		}
		float factor = detector.getScaleFactor();
		// Clamps the running total, then applies only the ratio actually reached. For example,
		// zoom 3.5 with factor 1.5 gives 5.25, clamped to 4, so the step becomes 4 / 3.5, about
		// 1.14.
		float newZoom = Math.max(1f, Math.min(MAX_SCALE, zoom * factor));
		factor = newZoom / zoom;
		zoom = newZoom;
		// The total is exactly 1 only when the clamp hit its lower bound.
		if (zoom == 1f) {
			// Fully zoomed out: back to the layout's own placement.
			setScaleType(layoutScaleType);
			layoutScaleType = null;
		} else {
			// Scaling about the focus point keeps the content under the fingers in place.
			zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			setImageMatrix(zoomMatrix);
		}
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
