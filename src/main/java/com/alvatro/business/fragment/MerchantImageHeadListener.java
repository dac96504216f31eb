/*
 * Handles the head bar of MerchantImageFragment: left leaves through finishWithResult and right
 * does nothing.
 */
package com.alvatro.business.fragment;

import android.view.View;

import com.alvatro.business.widget.HeadClickListener;

/**
 * Back goes through finishWithResult so a successful add or delete reaches the caller.
 */
class MerchantImageHeadListener implements HeadClickListener {
    final MerchantImageFragment fragment;

    MerchantImageHeadListener(MerchantImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftClick(View v) {
        // Finishing the activity directly would drop the result the caller is waiting for.
        fragment.finishWithResult();
    }

    @Override
    public void onRightClick(View v) {
    }
}
