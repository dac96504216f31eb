/*
 * Header handler used by CouponTabFragment when it is opened with a nonzero type. The left control
 * finishes the host activity, and the right control does nothing.
 */
package com.alvatro.business.fragment;

import android.view.View;

import com.alvatro.business.widget.HeadClickListener;

class CouponListHeadListener implements HeadClickListener {
    final CouponTabFragment tab;

    CouponListHeadListener(CouponTabFragment tab) {
        this.tab = tab;
    }

    @Override
    public void onLeftClick(View v) {
        tab.getActivity().finish();
    }

    @Override
    public void onRightClick(View v) {
    }
}
