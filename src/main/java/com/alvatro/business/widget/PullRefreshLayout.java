/*
 * Intercepts a downward drag once it passes the touch slop while the first child cannot scroll up,
 * then moves that child by translation at half the finger's travel. onInterceptTouchEvent decides
 * when to take the gesture by setting pulling. onTouchEvent moves the child and, on release,
 * either animates it to the refresh position and calls the listener, or animates it back.
 * refreshing blocks new pulls until setRefreshing(false).
 */
package com.alvatro.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps one scrollable child, such as a ListView or a WebView. Pulling down while the child is
 * scrolled to its top moves it down by half the finger's travel; letting go past the threshold
 * calls the listener's onRefresh.
 */
public class PullRefreshLayout extends FrameLayout {

	PullRefreshListener refreshListener;

	/**
	 * While true, interception is off, so the child keeps its touches and no second refresh can
	 * start.
	 */
	boolean refreshing;

	boolean pulling;

	float downY;

	/**
	 * The system distance a downward move must exceed before it counts as a pull.
	 */
	int touchSlop;

	/**
	 * How far the child must be pulled to refresh, in pixels.
	 */
	int refreshDistance;

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 64 dp in pixels. For example, density 2 gives 128, so the finger must travel 256 pixels
		// because the translation is halved.
		refreshDistance = (int) (64 * getResources().getDisplayMetrics().density);
	}

	public void setOnRefreshListener(PullRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * While refreshing, the child stays pulled down; false puts it back.
	 */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		View target = getTarget();
		if (target != null) {
			// Animates both into the held position and back to 0, rather than jumping.
			target.animate().translationY(refreshing ? refreshDistance : 0).start();
		}
	}

	View getTarget() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View target = getTarget();
		// A pull may start only when the child is at its top and no refresh is running.
		if (target == null || refreshing || target.canScrollVertically(-1)) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only downward travel beyond the slop counts; an upward move never sets pulling.
			if (ev.getY() - downY > touchSlop) {
				pulling = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View target = getTarget();
		if (!pulling || target == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Clamped at 0, so moving back above the starting point never lifts the child above
			// its place.
			target.setTranslationY(Math.max(0, (ev.getY() - downY) / 2));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			// A cancel always springs back, even past the threshold.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP
					&& target.getTranslationY() >= refreshDistance) {
				setRefreshing(true);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else {
				setRefreshing(false);
			}
			break;
		}
		return true;
	}
}
