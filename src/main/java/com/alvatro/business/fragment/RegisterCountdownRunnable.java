/*
 * Drives the resend-code button's countdown one second at a time by reposting
 * fragment.countdownTask until the count reaches zero, then re-enables the button.
 */
package com.alvatro.business.fragment;

import com.alvatro.business.R;
import com.alvatro.business.common.UhuiApplication;

/**
 * One countdown tick, posted on the main thread. It shows the count, then decrements it. Starting
 * from 60 it shows 60 down to 1 at one-second steps, then restores the button at 0.
 */
class RegisterCountdownRunnable implements Runnable {
    final RegisterFragment fragment;

    RegisterCountdownRunnable(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Once getActivity() returns null the chain stops, since no further tick is posted.
        if(fragment.getActivity() != null) {
            fragment.sendCodeButton.setText(fragment.countdownSeconds + fragment.getString(R.string.repeat_send_yzm));
            fragment.countdownSeconds--;
            // Starting from 1, the first tick shows 1 and then restores the button without posting
            // again.
            if (fragment.countdownSeconds == 0) {
                fragment.sendCodeButton.setEnabled(true);
                fragment.sendCodeButton.setText(R.string.send_yzm);
            } else {
                // The button stays disabled through the ticks; only the zero branch enables it.
                UhuiApplication.postOnMainThreadDelayed(fragment.countdownTask, 1000L);
            }
        }
    }
}
