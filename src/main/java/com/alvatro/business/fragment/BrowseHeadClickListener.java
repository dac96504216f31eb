/*
 * Handles the header buttons of the image browser and branches on the fragment's source argument.
 * Left leaves through finishWithResult. Right returns RESULT_OK for a camera image; for web images
 * it asks for confirmation first, and DeleteConfirmListener then removes the current page.
 */
package com.alvatro.business.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alvatro.business.R;
import com.alvatro.business.activity.ImageChooseActivity;
import com.alvatro.business.widget.HeadClickListener;

class BrowseHeadClickListener implements HeadClickListener {
	final ImageBrowseFragment fragment;

	BrowseHeadClickListener(ImageBrowseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLeftClick(View v) {
		fragment.finishWithResult();

	}

	@Override
	public void onRightClick(View v) {
		// 完成
		if (fragment.source.equalsIgnoreCase("source_camera")) {
			Intent intent = new Intent(fragment.getActivity(),
					ImageChooseActivity.class);
			fragment.getActivity().setResult(Activity.RESULT_OK, intent);
			fragment.getActivity().finish();
		}
		// 删除图片
		if (fragment.source.equalsIgnoreCase("source_web")) {
			// The two checks are separate ifs, so a source that matches neither value makes the
			// right button do nothing.
			final ConfirmDialog deleteDialog = new ConfirmDialog(
					fragment.getActivity());
			deleteDialog.show();
			deleteDialog.contentView.setText(fragment.getString(
					R.string.delete_hit));
			deleteDialog.yesView.setOnClickListener(new DeleteConfirmListener(
					this, deleteDialog));
		}

	}

}
