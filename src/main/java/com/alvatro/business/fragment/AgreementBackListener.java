/*
 * Header click handler for the agreement screen: a left click finishes the fragment's host
 * activity, and a right click does nothing.
 */
package com.alvatro.business.fragment;

import android.view.View;

import com.alvatro.business.widget.HeadClickListener;

class AgreementBackListener implements HeadClickListener {
    final AgreementFragment fragment;

    AgreementBackListener(AgreementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftClick(View view) {
        fragment.getActivity().finish();
    }

    @Override
    public void onRightClick(View view) {
    }
}
