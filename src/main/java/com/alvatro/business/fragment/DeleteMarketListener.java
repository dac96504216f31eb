/*
 * Yes-button handler for the market delete dialog. It shows a progress dialog, queues a
 * DeleteSalesRequest for the given market with the fragment as receiver, then closes the confirm
 * dialog.
 */
package com.alvatro.business.fragment;

import android.app.ProgressDialog;
import android.view.View;

import com.alvatro.business.R;
import com.alvatro.business.bean.MarketInfoBean;
import com.alvatro.business.request.DeleteSalesRequest;

class DeleteMarketListener implements View.OnClickListener {

    final PublishMarketFragment fragment;

    final MarketInfoBean market;

    final ConfirmDialog dialog;

    DeleteMarketListener(PublishMarketFragment fragment, MarketInfoBean market, ConfirmDialog dialog) {

        this.fragment = fragment;
        this.market = market;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Kept in the fragment's progressDialog field so resetLoading can dismiss it when the
        // request ends.
        fragment.progressDialog = ProgressDialog.show(
                fragment.getActivity(), null,
                fragment.getString(R.string.deleting));
        DeleteSalesRequest.create(market, fragment).enqueue();
        dialog.dismiss();
    }
}
