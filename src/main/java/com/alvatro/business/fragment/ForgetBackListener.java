package com.alvatro.business.fragment;

import android.view.View;

import com.alvatro.business.widget.HeadClickListener;

/**
 * Left header click calls finish() on owner.getActivity(). Right click does nothing.
 */
class ForgetBackListener implements HeadClickListener {
    final ForgetPasswordFragment owner;

    ForgetBackListener(ForgetPasswordFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLeftClick(View v) {
        owner.getActivity().finish();
    }

    @Override
    public void onRightClick(View v) {

    }
}
