/*
 * Forwards a click on the header's right image to FansTabFragment.showMessageDialog(), then logs a
 * statistics event.
 */
package com.alvatro.business.fragment;

import android.view.View;

import com.alvatro.business.stat.StatReporter;

class MessageSendClickListener implements View.OnClickListener {
    final FansTabFragment owner;

    MessageSendClickListener(FansTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showMessageDialog();
        StatReporter.getInstance().logEvent("1003", "13_0_0_0_1");
    }
}
