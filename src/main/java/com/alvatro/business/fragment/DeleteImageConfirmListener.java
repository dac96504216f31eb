/*
 * Runs when the user confirms deleting a merchant image. It closes the confirm dialog, shows a
 * loading dialog on the fragment held by the item click listener, queues the delete request for
 * the stored image id and logs a stat event.
 */
package com.alvatro.business.fragment;

import android.app.ProgressDialog;
import android.view.View;

import com.alvatro.business.R;
import com.alvatro.business.request.DeleteMerchantImgRequest;
import com.alvatro.business.stat.StatReporter;

class DeleteImageConfirmListener implements android.view.View.OnClickListener {
    final ConfirmDialog dialog;
    final MerchantImageItemClickListener itemClickListener;
    final String imageId;

    DeleteImageConfirmListener(MerchantImageItemClickListener itemClickListener, ConfirmDialog dialog, String imageId) {
        this.itemClickListener = itemClickListener;
        this.dialog = dialog;
        this.imageId = imageId;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // The loading dialog is stored on the same fragment that the delete request reports back
        // to.
        itemClickListener.fragment.requestDialog = ProgressDialog.show(itemClickListener.fragment.getActivity(), null, itemClickListener.fragment.getString(R.string.loading));
        DeleteMerchantImgRequest.create(imageId, itemClickListener.fragment).enqueue();
        StatReporter.getInstance().logEvent("1003", "14_1_1_0_2");
    }
}
