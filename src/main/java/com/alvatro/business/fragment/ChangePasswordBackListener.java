/*
 * Header listener for ChangePasswordFragment: the back button finishes the hosting activity with
 * the password unchanged, and the right button does nothing.
 */
package com.alvatro.business.fragment;

import android.view.View;

import com.alvatro.business.widget.HeadClickListener;

class ChangePasswordBackListener implements HeadClickListener {
    final ChangePasswordFragment owner;

    ChangePasswordBackListener(ChangePasswordFragment owner) {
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
