/*
 * One-shot notice that ClipView's first layout has placed the frame.
 */
package com.alvatro.business.widget;

/**
 * Called once by ClipView when its size is known, so the clip frame can be read.
 */
public interface ClipLayoutListener {

	void onLayoutReady();
}
