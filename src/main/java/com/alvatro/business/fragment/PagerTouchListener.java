/*
 * Pauses the home banner's auto-scroll while a finger is on it. Down and move drop the pending
 * message 1; up or cancel queue it again for 8 seconds.
 */
package com.alvatro.business.fragment;

import android.view.MotionEvent;
import android.view.View;

class PagerTouchListener implements View.OnTouchListener {
	final HomeFragment home;

	PagerTouchListener(HomeFragment home) {
		this.home = home;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			home.handler.removeMessages(1);// 触碰轮播停止自动刷新配图
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			home.handler.sendEmptyMessageDelayed(1, 8000);// 释放轮播自动刷新配图
			break;
		}
		// Returning false leaves the event to the ViewPager, so swiping still works.
		return false;
	}

}
