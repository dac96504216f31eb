/*
 * Handles the confirm tap of the take-down dialog. It shows a progress dialog, sends a
 * MarketInfoStatusRequest for the item with the fragment as callback, and closes the confirm
 * dialog.
 */
package com.alvatro.business.fragment;

import android.app.ProgressDialog;
import android.view.View;

import com.alvatro.business.R;
import com.alvatro.business.bean.MarketInfoBean;
import com.alvatro.business.request.MarketInfoStatusRequest;

class UnderHitClickListener implements View.OnClickListener {
    final MarketListFragment fragment;
    final MarketInfoBean info;
    final ConfirmDialog confirmDialog;

    UnderHitClickListener(MarketListFragment fragment, MarketInfoBean info, ConfirmDialog confirmDialog) {
        this.fragment = fragment;
        this.info = info;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is stored on the fragment because onLoaded, which removes the item, and
        // onError dismiss it.
        fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), null, fragment.getString(R.string.undering_hit));
        MarketInfoStatusRequest.createStatusUpdate(info, fragment).enqueue();
        confirmDialog.dismiss();
    }
}
