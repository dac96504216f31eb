/*
 * Asks for confirmation before an image is removed on long-press, and leaves the add cell alone.
 */
package com.alvatro.business.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.alvatro.business.R;

class ImageItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final PublishMarketFragment fragment;

    ImageItemLongClickListener(PublishMarketFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Same add-cell test as the tap listener. Returning false there leaves the long-press
        // unconsumed; returning true marks it handled.
        if (!(fragment.images.size() < 6 && fragment.images.size() == position)) {
            ConfirmDialog confirm = new ConfirmDialog(
                    fragment.getActivity());
            confirm.show();
            confirm.contentView.setText(fragment.getString(R.string.delete_hit));
            confirm.yesView.setOnClickListener(new DeleteImageListener(this, position, confirm));

            return true;
        }

        return false;
    }
}
