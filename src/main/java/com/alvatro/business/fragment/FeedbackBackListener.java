/*
 * Header handler for the feedback screen: the left button hides the soft keyboard and closes the
 * hosting activity, and the right button does nothing. FeedbackFragment installs it on its
 * HeadView.
 */
package com.alvatro.business.fragment;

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
        AppUtil.hideKeyboard(owner.getActivity(), null);
        owner.getActivity().finish();
    }

    @Override
    public void onRightClick(View v) {

    }
}
