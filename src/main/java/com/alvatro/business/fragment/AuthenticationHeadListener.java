/*
 * Header handler for AuthenticationFragment: the left button finishes the hosting activity and the
 * right button does nothing.
 */
package com.alvatro.business.fragment;

import android.view.View;

import com.alvatro.business.widget.HeadClickListener;

class AuthenticationHeadListener implements HeadClickListener {

	final AuthenticationFragment owner;

	AuthenticationHeadListener(AuthenticationFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onLeftClick(View view) {
		owner.getActivity().finish();
	}

	@Override
	public void onRightClick(View view) {
		
	}
}
