/*
 * Confirm handler for logout: shows a progress dialog held on the AccountFragment, enqueues a
 * logout request with the fragment as its argument, then closes the confirm dialog and logs a stat
 * event.
 */
package com.alvatro.business.fragment;

import android.app.ProgressDialog;
import android.view.View;

import com.alvatro.business.R;
import com.alvatro.business.request.LogoutRequest;
import com.alvatro.business.stat.StatReporter;

class LogoutClickListener implements View.OnClickListener {
    final AccountFragment settingsFragment;
    final ConfirmDialog dialog;

    LogoutClickListener(AccountFragment settingsFragment, ConfirmDialog dialog) {
        this.settingsFragment = settingsFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Kept on the fragment rather than here, since the fragment, not this listener, is what
        // the request receives.
        settingsFragment.progressDialog = ProgressDialog.show(settingsFragment.getActivity(), null, settingsFragment.getString(R.string.logout_doing));
        LogoutRequest.createLogout(settingsFragment).enqueue();
        dialog.dismiss();
        StatReporter.getInstance().logEvent("1003", "14_0_0_0_7");
    }
}
