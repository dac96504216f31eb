/*
 * Turns a tap on a store image into a delete confirmation, recording on the fragment which list
 * entry is targeted before the dialog opens.
 */
package com.alvatro.business.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.alvatro.business.R;

/**
 * Opens a delete confirmation for the tapped image and arms the dialog's yes button to delete that
 * image.
 */
class MerchantImageItemClickListener implements AdapterView.OnItemClickListener {
    final MerchantImageFragment fragment;

    MerchantImageItemClickListener(MerchantImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter position maps to imageList index position - 1, e.g. position 3 reads imageList[2].
        fragment.deletePosition = position - 1;
        // The id is read now, so the dialog deletes this image even if the list shifts while the
        // dialog is open.
        String imageId = fragment.imageList.get(fragment.deletePosition).getImageId();
        ConfirmDialog confirmDialog = new ConfirmDialog(fragment.getActivity());
        confirmDialog.show();
        confirmDialog.contentView.setText(R.string.delete_hit);
        confirmDialog.yesView.setOnClickListener(new DeleteImageConfirmListener(this, confirmDialog, imageId));
    }
}
