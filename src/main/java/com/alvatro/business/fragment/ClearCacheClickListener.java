/*
 * Confirm handler for clearing the cache: it closes the confirm dialog, hands the deletion to the
 * application task executor so the click returns at once, then logs a stat event.
 */
package com.alvatro.business.fragment;

import android.view.View;

import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.stat.StatReporter;

class ClearCacheClickListener implements View.OnClickListener {
    final AccountFragment settingsFragment;
    final ConfirmDialog dialog;

    ClearCacheClickListener(AccountFragment settingsFragment, ConfirmDialog dialog) {
        this.settingsFragment = settingsFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // 在后台线程清理缓存
        UhuiApplication.getTaskExecutor().execute(new ClearCacheTask(this));
        // Logged right after scheduling, so it records the click, not a finished clear.
        StatReporter.getInstance().logEvent("1003", "14_0_0_0_5");
    }
}
