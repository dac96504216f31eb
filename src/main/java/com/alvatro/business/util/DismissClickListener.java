/*
 * Button handler that only dismisses its dialog; showMessageDialog uses it for the positive
 * button.
 */
package com.alvatro.business.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
