/*
 * Handles the submit button of ChangePasswordFragment. When the form validates, it shows a loading
 * dialog and enqueues ChangePasswordRequest with the old and new passwords, using the fragment as
 * the callback.
 */
package com.alvatro.business.fragment;

import android.app.ProgressDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.alvatro.business.R;
import com.alvatro.business.request.ChangePasswordRequest;
import com.alvatro.business.stat.StatReporter;

class ChangePasswordClickListener implements OnClickListener {
    final ChangePasswordFragment owner;

    ChangePasswordClickListener(ChangePasswordFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.validateInput()) {
            // Stored in owner.changeDialog so that the fragment's onSuccess and onError can
            // dismiss it.
            owner.changeDialog = ProgressDialog.show(owner.getActivity(), null, owner.getString(R.string.loading));
            ChangePasswordRequest.changePassword(owner.oldPasswordEdit.getText().toString(), owner.newPasswordEdit.getText().toString(), owner).enqueue();
        }
        // Logged on every tap, even when validation fails.
        StatReporter.getInstance().logEvent("1003", "14_5_0_0_1");
    }
}
