/*
 * Main-thread step after an upload response. It ends the loading state, then on status 200 closes
 * the screen with RESULT_OK and otherwise shows the returned message.
 */
package com.alvatro.business.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.alvatro.business.activity.MainTabActivity;
import com.alvatro.business.util.UiHelper;

class UploadSuccessRunnable implements Runnable {

    final MarketUploadCallback callback;

    final Message msg;

    UploadSuccessRunnable(MarketUploadCallback callback, Message message) {

        this.callback = callback;
        msg = message;
    }

    @Override
    public void run() {
        callback.fragment.resetLoading();
        // arg1 carries the status code; any value other than 200 is treated as an error whose text
        // comes from msg.obj.
        if (msg.arg1 == 200) {
            Intent intent = new Intent(callback.fragment.getActivity(),
                    MainTabActivity.class);

            // Clearing in place also empties the grid adapter's list before the activity finishes.
            callback.fragment.images.clear();
            callback.fragment.getActivity().setResult(Activity.RESULT_OK, intent);
            callback.fragment.getActivity().finish();
        } else {
            UiHelper.showToast(callback.fragment.getActivity(), msg.obj.toString());
        }
    }
}
