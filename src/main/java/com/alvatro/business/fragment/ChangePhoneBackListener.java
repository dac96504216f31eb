/*
 * Header listener for ChangePhoneFragment: the back button finishes the hosting activity at either
 * step, and the right button does nothing.
 */
package com.alvatro.business.fragment;

import android.view.View;

import com.alvatro.business.widget.HeadClickListener;

class ChangePhoneBackListener implements HeadClickListener {
    final ChangePhoneFragment owner;

    ChangePhoneBackListener(ChangePhoneFragment owner) {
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
