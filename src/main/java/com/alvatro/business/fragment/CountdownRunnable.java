/*
 * One tick of ChangePhoneFragment's send-button countdown; it reposts itself every second until
 * the count reaches 0.
 */
package com.alvatro.business.fragment;

import com.alvatro.business.R;
import com.alvatro.business.common.UhuiApplication;

class CountdownRunnable implements Runnable {
    final ChangePhoneFragment owner;

    CountdownRunnable(ChangePhoneFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A detached fragment ends the chain, because nothing is posted again.
        if (owner.getActivity() != null) {
            // Shows the value before decrementing it, so starting from 60 the button reads 60 down
            // to 1 and is re-enabled on the tick that reaches 0.
            owner.yzmButton.setText(owner.countdownSeconds + owner.getString(R.string.repeat_send_yzm));
            owner.countdownSeconds--;
            if (owner.countdownSeconds == 0) {
                owner.yzmButton.setEnabled(true);
                owner.yzmButton.setText(R.string.send_yzm);
            } else {
                UhuiApplication.postOnMainThreadDelayed(owner.countdownRunnable, 1000L);
            }
        }
    }
}
