/*
 * Handles the update dialog's yes button: dismisses the dialog, opens ApiUrls.appDownloadUrl with
 * an ACTION_VIEW intent so another app can show it, then reports a stats event with fixed codes.
 */
package com.alvatro.business.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alvatro.business.fragment.ConfirmDialog;
import com.alvatro.business.request.ApiUrls;
import com.alvatro.business.stat.StatReporter;

final class UpdateClickListener implements View.OnClickListener {
	
	final ConfirmDialog dialog;
	
	final Context context;

	UpdateClickListener(ConfirmDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		
		dialog.dismiss();

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri
				.parse(ApiUrls.appDownloadUrl);
		intent.setData(content_url);
		context.startActivity(intent);
		StatReporter.getInstance().logEvent("1003", "14_0_0_0_4");
	}
}
