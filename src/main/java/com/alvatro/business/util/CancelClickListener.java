/*
 * Handles the dialog's second choice: calls the callback's onCancel, then dismisses the
 * AlertDialog; UiHelper.showChoiceDialog binds it to tvsecond.
 */
package com.alvatro.business.util;

import android.app.AlertDialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	
	final DialogCallback callback;
	
	final AlertDialog ad;

	CancelClickListener(DialogCallback callback, AlertDialog ad) {
		this.callback = callback;
		this.ad = ad;
	}

	@Override
	public void onClick(View v) {
     callback.onCancel();
     ad.dismiss();
	}
}
