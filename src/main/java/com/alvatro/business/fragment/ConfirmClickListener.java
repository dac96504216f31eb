package com.alvatro.business.fragment;

import android.app.ProgressDialog;
import android.view.View;

import com.alvatro.business.R;
import com.alvatro.business.request.DeleteProductRequest;

/**
 * Confirms a product delete: closes the dialog, shows a progress dialog on the owner's owner, then
 * queues the delete request for productId.
 */
class ConfirmClickListener implements View.OnClickListener{
    final CommodityHeadListener owner;
    final ConfirmDialog dialog;
    final String productId;

    ConfirmClickListener(CommodityHeadListener owner,ConfirmDialog dialog,String productId){
        this.owner=owner;
        this.dialog=dialog;
        this.productId=productId;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The progress dialog goes up before the request is queued, so it is already showing when
        // any response arrives.
        owner.owner.requestDialog= ProgressDialog.show(owner.owner.getActivity(), null, owner.owner.getString(R.string.loading));
        DeleteProductRequest.deleteProduct(productId,owner.owner).enqueue();
    }
}
