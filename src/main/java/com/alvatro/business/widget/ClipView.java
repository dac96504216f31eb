/*
 * Holds a crop window's size and computed margins, and paints the mask bands and a one-pixel white
 * frame around that window. Callers set the frame size and top bar height; every layout then runs
 * reset, which centres the window. The first layout that finds a listener set also fires
 * onLayoutReady once, after which the margins can be read. Size setters change no margins until
 * the next reset or layout.
 */
package com.alvatro.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The crop frame laid over ClipPictureActivity: a dim mask with a clear clipWidth by clipHeight
 * window, centred across the view and in the height below customTopBarHeight. Margins are measured
 * from this view's top left. It takes no touches, so they reach the image underneath, and it draws
 * nothing inside the window, which is captured from the screen.
 */
public class ClipView extends View {

	int clipWidth;

	int clipHeight;

	int clipLeftMargin;

	int clipTopMargin;

	int customTopBarHeight;

	ClipLayoutListener scaleListener;

	/**
	 * Makes onLayoutReady fire at most once, although every layout pass recomputes the margins.
	 */
	boolean layoutReported;

	Paint maskPaint = new Paint();

	Paint borderPaint = new Paint();

	public ClipView(Context context) {
		super(context);
		initPaints();
	}

	private void initPaints() {
		// ARGB colour: black with alpha 0xAA, so the image shows dimly through the mask.
		maskPaint.setColor(0xAA000000);
		borderPaint.setColor(0xFFFFFFFF);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(1);
	}

	public void setClipWidth(int clipWidth) {
		this.clipWidth = clipWidth;
	}

	public void setClipHeight(int clipHeight) {
		this.clipHeight = clipHeight;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	public int getClipLeftMargin() {
		return clipLeftMargin;
	}

	public int getClipTopMargin() {
		return clipTopMargin;
	}

	public void setCustomTopBarHeight(int customTopBarHeight) {
		this.customTopBarHeight = customTopBarHeight;
	}

	public int getCustomTopBarHeight() {
		return customTopBarHeight;
	}

	/**
	 * Called once, after the first layout, when the frame's position is known.
	 */
	public void setOnScaleListener(ClipLayoutListener listener) {
		scaleListener = listener;
	}

	/**
	 * Places the frame again from the current size and frame size.
	 */
	public void reset() {
		// The window is centred with integer halves of the spare room. For example, a 720x1280
		// view, a 600x600 frame and a 100 top bar give left 60 and top 100 + (1280 - 100 - 600) /
		// 2 = 390. A frame larger than the view gives negative margins.
		clipLeftMargin = (getWidth() - clipWidth) / 2;
		clipTopMargin = customTopBarHeight + (getHeight() - customTopBarHeight - clipHeight) / 2;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		reset();
		// A listener set after the first layout is called on the next layout pass instead.
		if (!layoutReported && scaleListener != null) {
			layoutReported = true;
			scaleListener.onLayoutReady();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// These are the window's right and bottom edges. The side bands span only the window's
		// rows, so no band overlaps another.
		int right = clipLeftMargin + clipWidth;
		int bottom = clipTopMargin + clipHeight;
		// Four bands around the window: above, below, left and right of it.
		canvas.drawRect(0, customTopBarHeight, width, clipTopMargin, maskPaint);
		// The lower band runs to the full height; the top band starts below customTopBarHeight,
		// leaving the bar area unmasked.
		canvas.drawRect(0, bottom, width, height, maskPaint);
		canvas.drawRect(0, clipTopMargin, clipLeftMargin, bottom, maskPaint);
		canvas.drawRect(right, clipTopMargin, width, bottom, maskPaint);
		// The border runs one pixel outside the window.
		canvas.drawRect(clipLeftMargin - 1, clipTopMargin - 1, right, bottom, borderPaint);
	}
}
