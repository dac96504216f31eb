/*
 * Click handler for a confirm dialog's button that opens AccountInfoActivity from the held
 * activity and then dismisses that dialog; UiHelper.showPerfectInfoTip binds it to the yes button.
 */
package com.alvatro.business.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alvatro.business.activity.AccountInfoActivity;
import com.alvatro.business.fragment.ConfirmDialog;

final class AccountInfoClickListener implements View.OnClickListener {
	
	final Activity activity;
	
	final ConfirmDialog dialog;

	AccountInfoClickListener(Activity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(activity,AccountInfoActivity.class);
		activity.startActivity(it);
		dialog.dismiss();
	}
}
