/*
 * Listens to a bound ViewPager, maps each selected page to a dot index, and draws dotCount dots
 * centred in a row with the current one opaque. In loop mode it also waits for the pager to settle
 * on a copy page, then moves it without animation to the matching real page. bindViewPager reads
 * the page count once, so an adapter whose count changes needs binding again.
 */
package com.alvatro.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per real page of a ViewPager, with the current page's dot filled. A looping
 * pager holds a copy of the last page in front and of the first page at the end; those two are not
 * counted, and landing on one jumps to the page it copies.
 */
public class ViewPagerDot extends View implements ViewPager.OnPageChangeListener {

	ViewPager pager;

	boolean loop;

	/**
	 * The adapter count, less the two copies in loop mode. A loop adapter with fewer than two
	 * pages gives a negative value, which measuring treats as 0 and drawing skips.
	 */
	int dotCount;

	int currentDot;

	float radius;

	float spacing;

	Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewPagerDot(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		float density = getResources().getDisplayMetrics().density;
		// Dot radius is 3 dp and centre spacing 12 dp, so each dot owns a 12 dp cell.
		radius = 3 * density;
		spacing = 12 * density;
		selectedPaint.setColor(0xFFFFFFFF);
		// Unselected dots are the same white at half alpha.
		normalPaint.setColor(0x80FFFFFF);
	}

	/**
	 * Call after the adapter holds its pages. With loop set, the first and last pages are the
	 * copies.
	 */
	public void bindViewPager(ViewPager pager, boolean loop) {
		this.pager = pager;
		this.loop = loop;
		int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		dotCount = loop ? count - 2 : count;
		// ViewPager keeps a single listener here, so this replaces any listener the pager had
		// before.
		pager.setOnPageChangeListener(this);
		// Matches the dot to the page already showing, before any swipe.
		onPageSelected(pager.getCurrentItem());
		requestLayout();
	}

	@Override
	public void onPageSelected(int position) {
		if (loop) {
			// Page 0 copies the last real page and page count-1 the first.
			if (position == 0) {
				currentDot = dotCount - 1;
			} else if (position == dotCount + 1) {
				currentDot = 0;
			} else {
				currentDot = position - 1;
			}
		} else {
			currentDot = position;
		}
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// The jump waits until the pager rests, so the swipe onto the copy finishes first.
		if (loop && state == ViewPager.SCROLL_STATE_IDLE) {
			int position = pager.getCurrentItem();
			if (position == 0) {
				// Position dotCount is the last real page. Passing false skips the animation, so
				// the swap is not seen.
				pager.setCurrentItem(dotCount, false);
			} else if (position == dotCount + 1) {
				pager.setCurrentItem(1, false);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is one spacing per dot plus padding; height is one spacing. For example, 4 dots at
		// density 2 need 96 by 24 pixels before padding.
		int width = (int) (Math.max(dotCount, 0) * spacing) + getPaddingLeft() + getPaddingRight();
		int height = (int) (spacing) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (dotCount <= 0) {
			return;
		}
		// Centres the row, then offsets half a cell to the first dot's centre. For example, width
		// 200, 4 dots and spacing 24 give (200 - 96) / 2 + 12 = 64, so dots sit at 64, 88, 112 and
		// 136.
		float startX = (getWidth() - dotCount * spacing) / 2f + spacing / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < dotCount; i++) {
			canvas.drawCircle(startX + i * spacing, cy, radius, i == currentDot ? selectedPaint : normalPaint);
		}
	}
}
