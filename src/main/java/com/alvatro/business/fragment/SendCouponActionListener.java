/*
 * Handles the send-coupon header. A left click hides the keyboard and finishes the activity, and a
 * right click publishes the coupon.
 */
package com.alvatro.business.fragment;

import android.app.ProgressDialog;
import android.view.View;

import com.alvatro.business.R;
import com.alvatro.business.request.AddCouponRequest;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.util.AppUtil;
import com.alvatro.business.widget.HeadClickListener;

class SendCouponActionListener implements HeadClickListener {
    final SendCouponFragment fragment;

    SendCouponActionListener(SendCouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftClick(View view) {
        AppUtil.hideKeyboard(fragment.getActivity(), null);
        fragment.getActivity().finish();
    }

    @Override
    public void onRightClick(View view) {
        // validateInput must pass first because it fills couponInfo, which the add request then
        // sends. The loading dialog is stored on the fragment as publishDialog.
        if(fragment.validateInput())
        {
            fragment.publishDialog = ProgressDialog.show(fragment.getActivity(), null, fragment.getString(R.string.loading));
            (new AddCouponRequest(fragment.couponInfo, fragment)).enqueue();
            StatReporter.getInstance().logEvent("1003", "11_1_0_0_1");
            // The keyboard is hidden only when a request was actually sent.
            AppUtil.hideKeyboard(fragment.getActivity(), null);
        }
    }
}
