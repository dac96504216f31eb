package com.alvatro.business.fragment;

import com.alvatro.business.R;
import com.alvatro.business.common.UhuiApplication;

class CountdownTask implements Runnable {
    final ForgetPasswordFragment owner;

    CountdownTask(ForgetPasswordFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // ticks once a second until the code may be requested again
        if (owner.getActivity() != null) {
            // Shows the value before decrementing. From 60 the label runs 60 down to 1, then the
            // button resets. Stops without rescheduling while getActivity() is null.
            owner.sendButton.setText(owner.countdown + owner.getString(R.string.repeat_send_yzm));
            owner.countdown--;
            if (owner.countdown == 0) {
                owner.sendButton.setEnabled(true);
                owner.sendButton.setText(R.string.send_yzm);
            } else {
                UhuiApplication.postOnMainThreadDelayed(owner.countdownTask, 1000);
            }
        }
    }
}
