/*
 * Runs when the delete dialog is confirmed. It removes the page shown at that moment from the list
 * the pager adapter shares, refreshes the pager and then closes the dialog.
 */
package com.alvatro.business.fragment;

import android.view.View;

class DeleteConfirmListener implements View.OnClickListener {
	final BrowseHeadClickListener parent;
	final ConfirmDialog dialog;

	DeleteConfirmListener(BrowseHeadClickListener parent, ConfirmDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// 删除图片
		parent.fragment.currentPosition = parent.fragment.viewPager
				.getCurrentItem();
		parent.fragment.images
				.remove(parent.fragment.currentPosition);
		parent.fragment.imageAdapter.notifyDataSetChanged();
		dialog.dismiss();
	}

}
