/*
 * Touch handler for the send dialog's root: lifting a finger above the top edge of the bottom
 * panel dismisses the dialog. It returns true for every event, so the root consumes all touches it
 * receives.
 */
package com.alvatro.business.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.alvatro.business.R;

class RootTouchListener implements View.OnTouchListener {
    final MessageSendDialogFragment fragment;

    RootTouchListener(MessageSendDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int popupBottom = fragment.rootView.findViewById(R.id.sl_comm_bot).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < popupBottom) {
                fragment.dismiss();
            }
        }
        return true;
    }
}
