/*
 * Confirms deleting the coupon shown in CouponInfoFragment. It stores a progress dialog on that
 * fragment, queues a DeleteCouponRequest for the fragment's coupon with the fragment as the
 * callback, closes the confirmation dialog and logs the event. The fragment's onSuccess then
 * handles the server's answer.
 */
package com.alvatro.business.fragment;

import android.app.ProgressDialog;
import android.view.View;

import com.alvatro.business.R;
import com.alvatro.business.request.DeleteCouponRequest;
import com.alvatro.business.stat.StatReporter;

class DeleteConfirmClickListener implements View.OnClickListener{
    final CouponInfoHeadListener parentListener;
    final ConfirmDialog dialog;

    DeleteConfirmClickListener(CouponInfoHeadListener parentListener, ConfirmDialog dialog){
        this.parentListener = parentListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        parentListener.fragment.progressDialog=ProgressDialog.show(parentListener.fragment.getActivity(),null,parentListener.fragment.getString(R.string.loading));
        new DeleteCouponRequest(parentListener.fragment.couponInfo,parentListener.fragment).enqueue();
        dialog.dismiss();
        StatReporter.getInstance().logEvent("1003","11_2_0_0_1");
    }
}
