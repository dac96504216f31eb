/*
 * Yes-button handler of the discard-changes dialog: closes the dialog, hides the keyboard and
 * finishes the activity without saving.
 */
package com.alvatro.business.fragment;

import android.view.View;

import com.alvatro.business.util.AppUtil;

class MerchantDiscardListener implements View.OnClickListener {

	final MerchantInfoFragment owner;

	MerchantDiscardListener(MerchantInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// confirmDialog is set by confirmExit just before this listener is attached.
		owner.confirmDialog.dismiss();
		AppUtil.hideKeyboard(owner.getActivity(), null);
		owner.getActivity().finish();
	}

}
