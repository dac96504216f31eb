package com.alvatro.business.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.alvatro.business.R;

/**
 * Opens a delete confirmation for the tapped image and arms the dialog's yes button to delete that
 * image.
 */
class ImageItemClickListener2 implements AdapterView.OnItemClickListener {
    final MerchantImageFragment fragment;

    ImageItemClickListener2(MerchantImageFragment merchantImageFragment) {
        fragment = merchantImageFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Adapter position i maps to imageList index i - 1, e.g. position 3 reads imageList[2].
        fragment.deletePosition = i - 1;
        String s = fragment.imageList.get(fragment.deletePosition).getImageId();
        ConfirmDialog confirmdialog = new ConfirmDialog(fragment.getActivity());
        confirmdialog.show();
        confirmdialog.contentView.setText(R.string.delete_hit);
        confirmdialog.yesView.setOnClickListener(new DeleteImageConfirmListener(this, confirmdialog, s));
    }
}
