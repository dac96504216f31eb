/*
 * Handles the header of the image picker. Left closes the activity without setting a result. Right
 * closes it with RESULT_OK and an intent naming MarketDetailsActivity, which carries no extras
 * here.
 */
package com.alvatro.business.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alvatro.business.activity.MarketDetailsActivity;
import com.alvatro.business.widget.HeadClickListener;

class ChooseHeadClickListener implements HeadClickListener {
	final ImageChooseFragment fragment;

	ChooseHeadClickListener(ImageChooseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLeftClick(View v) {
		fragment.getActivity().finish();

	}

	@Override
	public void onRightClick(View v) {
		Intent intent = new Intent(fragment.getActivity(),
				MarketDetailsActivity.class);
		fragment.getActivity().setResult(Activity.RESULT_OK, intent);
		fragment.getActivity().finish();

	}

}
