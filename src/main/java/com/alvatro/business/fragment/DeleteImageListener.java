/*
 * Yes-button handler for the image delete dialog. It removes the long-pressed image from the
 * fragment's list, refreshes the grid and closes the dialog.
 */
package com.alvatro.business.fragment;

import android.view.View;

class DeleteImageListener implements View.OnClickListener {

    final ImageItemLongClickListener owner;

    final int position;

    final ConfirmDialog dialog;

    DeleteImageListener(ImageItemLongClickListener owner, int position, ConfirmDialog dialog) {

        this.owner = owner;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // position is the grid index captured when the long-press happened.
        owner.fragment.images.remove(position);
        owner.fragment.imageAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
