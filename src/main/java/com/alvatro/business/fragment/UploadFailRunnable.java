/*
 * Main-thread step after a failed upload. It ends the loading state and shows the generic failure
 * toast.
 */
package com.alvatro.business.fragment;

import com.alvatro.business.R;
import com.alvatro.business.util.UiHelper;

class UploadFailRunnable implements Runnable {

    final MarketUploadCallback callback;

    UploadFailRunnable(MarketUploadCallback callback) {

        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.resetLoading();
        UiHelper.showToastRes(callback.fragment.getActivity(),
                R.string.fail);
    }
}
