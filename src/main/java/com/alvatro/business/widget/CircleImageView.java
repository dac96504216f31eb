/*
 * Draws the image clipped to the largest circle centred in the view, then strokes an optional ring
 * just inside that circle's edge. The setters change the ring paint and ask for a redraw. onDraw
 * rebuilds the clip path from the current size on every pass, so a resize needs no extra call.
 */
package com.alvatro.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside the largest centred circle, with an optional ring around it. The
 * border width is in pixels.
 */
public class CircleImageView extends ImageView {

	/**
	 * Ring width in pixels; zero or less skips the ring. It also pulls the ring's radius inwards.
	 */
	int borderWidth;

	Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	Path clipPath = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		borderPaint.setStrokeWidth(borderWidth);
		invalidate();
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	public void setBorderColorResource(int resId) {
		setBorderColor(getResources().getColor(resId));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is the smaller half-size. For example, a 200x100 view gives centre (100, 50)
		// and radius 50.
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);

		clipPath.reset();
		clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();

		// The ring lies inside the circle, so the image edge is covered by it.
		if (borderWidth > 0) {
			// A stroke is centred on its path, so pulling the path in by half the width keeps the
			// whole ring inside the circle. For example, radius 50 and width 4 draw at 48,
			// covering 46 to 50.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
