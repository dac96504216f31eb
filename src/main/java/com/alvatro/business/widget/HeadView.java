/*
 * Title bar with left and right text buttons and a centre title. The view registers itself as
 * click handler for both buttons and forwards each tap by view id to a HeadClickListener, which
 * callers set with setOnClickListener(HeadClickListener). Setters change texts, compound-drawable
 * icons and the bar's background colour.
 */
package com.alvatro.business.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatro.business.R;

public class HeadView extends RelativeLayout implements View.OnClickListener {
	

	Context context;

	TextView leftText;

	TextView rightText;

	public TextView titleText;

	HeadClickListener clickListener;

	View headRoot;

	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public HeadView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public HeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.head_layout, this, true);

		headRoot = rootView.findViewById(R.id.headroot);

		leftText = (TextView) rootView.findViewById(R.id.imgLeft);

		rightText = (TextView) rootView.findViewById(R.id.imgRight);

		titleText = (TextView) rootView.findViewById(R.id.headText);

		leftText.setOnClickListener(this);
		rightText.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Taps are dropped while no HeadClickListener is set; any other id reaches default and is
		// ignored.
		switch (v.getId()) {
		
		case R.id.imgRight:
			if (null != clickListener) {
				clickListener.onRightClick(v);
			}
			break;
		case R.id.imgLeft:
			if (null != clickListener) {
				clickListener.onLeftClick(v);
			}
			break;
		

		default:
			break;
		}
	}


	public void setHeadrootBackgroundColor(int color) {
		headRoot.setBackgroundColor(color);
	}

	public void setLeftImage(int resId) {
		// setCompoundDrawables uses the bounds as given, so they are first set to the drawable's
		// minimum size.
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				 drawable.getMinimumHeight());
		leftText.setCompoundDrawables(drawable, null,null, null);
	}

	public void setLeftText(String left) {
		leftText.setText(left);
	}

	/**
	 * Takes a HeadClickListener, not a View.OnClickListener, so it only sets the forwarding target
	 * and leaves this view's own click handling alone.
	 */
	public void setOnClickListener(HeadClickListener listener) {
		clickListener = listener;
	}

	public void setRightImage(int resId) {
		Drawable drawable = null;
		// A resId of 0 leaves drawable null, which removes the right icon.
		if (0 != resId) {
			drawable = getResources().getDrawable(resId);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
		}
		rightText.setCompoundDrawables(null, null, drawable, null);
	}

	public void setRightText(String right) {
		rightText.setText(right);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

}
