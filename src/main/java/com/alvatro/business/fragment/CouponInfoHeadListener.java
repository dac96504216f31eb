/*
 * Handles clicks on the coupon detail header. The left control finishes the host activity. The
 * right control opens a confirmation dialog whose yes button is handed to
 * DeleteConfirmClickListener, which carries out the delete for this fragment.
 */
package com.alvatro.business.fragment;

import android.view.View;

import com.alvatro.business.R;
import com.alvatro.business.widget.HeadClickListener;

class CouponInfoHeadListener implements HeadClickListener {
    final CouponInfoFragment fragment;

    CouponInfoHeadListener(CouponInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftClick(View v) {
        fragment.getActivity().finish();
    }
    @Override
    public void onRightClick(View v) {
        ConfirmDialog  confirmDialog=new ConfirmDialog(fragment.getActivity());
        confirmDialog.show();
        confirmDialog.contentView.setText(R.string.delete_hit);
        confirmDialog.yesView.setOnClickListener(new DeleteConfirmClickListener(this,confirmDialog));
    }
}
