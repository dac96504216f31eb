package com.alvatro.business.fragment;

import android.app.Activity;
import android.view.View;

import com.alvatro.business.util.AppUtil;
import com.alvatro.business.widget.HeadClickListener;

class FeedbackBackListener implements HeadClickListener {
    final FeedbackFragment owner;

    FeedbackBackListener(FeedbackFragment owner) {
        this.owner = owner;
    }

    /**
     * Hides the keyboard first, then calls finish() on owner.getActivity().
     */
    @Override
    public void onLeftClick(View v) {
        AppUtil.hideKeyboard((Activity) owner.getActivity(), (View) null);
        owner.getActivity().finish();
    }

    @Override
    public void onRightClick(View v) {

    }
}
