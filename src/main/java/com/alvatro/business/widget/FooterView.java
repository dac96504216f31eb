/*
 * Footer holding a loading image that spins forever from construction on, with visibility driven
 * by a status code. initViews inflates the layout, starts the rotation and sets status 1;
 * setStatus shows the content for 1 or 2 and hides it for 0.
 */
package com.alvatro.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvatro.business.R;
import com.alvatro.business.util.UiHelper;

public class FooterView extends LinearLayout {
	private View rootView;

	private View contentView;

	public ImageView getLoadingImageView() {
		return loadingAnim;
	}

	private ImageView loadingAnim;

	private Context context;

	public int getStatus() {
		return status;
	}

	private int status;

	private OnClickListener clickListener;

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public FooterView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		contentView = LayoutInflater.from(context).inflate(
				R.layout.footer_progressbar_latest_layout, this, true);
		// Inflating with attachToRoot true returns this FooterView, so these params and the
		// visibility calls in setStatus apply to the whole footer.
		contentView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		rootView=contentView.findViewById(R.id.root);
		loadingAnim = (ImageView) contentView.findViewById(R.id.loadingAnim);
		UiHelper.startRotation(loadingAnim);
		setStatus(1);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
		super.setOnClickListener(clickListener);
	}

	/**
	 * Other values are still stored and returned by getStatus but leave visibility as it was.
	 */
	public void setStatus(int status) {
		this.status = status;
		switch (status) {
		
		case 1:
			contentView.setVisibility(View.VISIBLE);
			break;
		case 2:
			contentView.setVisibility(View.VISIBLE);
			break;
		case 0:
			contentView.setVisibility(View.GONE);
			break;
		}
	}

}
