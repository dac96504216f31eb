package com.alvatro.business.widget;

import android.view.View;

/**
 * Receives the clicks on HeadView's left and right controls.
 */
public interface HeadClickListener {

	void onLeftClick(View v);

	void onRightClick(View v);
}
