package com.alvatro.business.fragment;

import android.view.View;

import com.alvatro.business.widget.HeadClickListener;

/**
 * Head listener for DistrictChooserFragment: the left button finishes the host activity and the
 * right button does nothing.
 */
class AccountInfoBackListener implements HeadClickListener {
    final DistrictChooserFragment owner;

    AccountInfoBackListener(DistrictChooserFragment paramAccountInfoFragment) {
        this.owner = paramAccountInfoFragment;
    }

    @Override
    public void onLeftClick(View paramView) {
        this.owner.getActivity().finish();
    }

    @Override
    public void onRightClick(View paramView) {
    }
}
