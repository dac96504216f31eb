/*
 * Toggles the folder list popup under the bottom bar. Opening it dims the activity window to 30%
 * alpha; a second tap goes through dismissFolderPopup, which restores full alpha. folderPopup must
 * already exist, built by showFolderPopup after the images load.
 */
package com.alvatro.business.fragment;

import android.view.View;
import android.view.WindowManager;

import com.alvatro.business.R;

class FolderPopupToggle implements View.OnClickListener {
	final ImageChooseFragment fragment;

	FolderPopupToggle(ImageChooseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (!fragment.folderPopup.isShowing()) {
			fragment.folderPopup.setAnimationStyle(R.style.anim_popup_dir);
			fragment.folderPopup
					.showAsDropDown(fragment.bottomLayout, 0, 0);
			WindowManager.LayoutParams lp = fragment.getActivity()
					.getWindow().getAttributes();
			lp.alpha = 0.3f;
			fragment.getActivity().getWindow().setAttributes(lp);
		} else {
			fragment.dismissFolderPopup();
		}

	}

}
