/*
 * Receives UploadStarter results for the publish form and hands them to UploadFailRunnable or
 * UploadSuccessRunnable on the main thread.
 */
package com.alvatro.business.fragment;

import android.os.Message;

import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.upload.UploadCallback;

/**
 * Views are touched only through runnables posted with UhuiApplication.postOnMainThread. Nothing
 * is posted when getActivity() returns null.
 */
class MarketUploadCallback implements UploadCallback {

    final PublishMarketFragment fragment;

    MarketUploadCallback(PublishMarketFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onFailure() {
        // A null activity means the fragment is no longer attached, so there is no screen to
        // update.
        if (fragment.getActivity() == null) {
            return;
        }
        UhuiApplication.postOnMainThread(new UploadFailRunnable(this));
    }

    @Override
    public void onProgress(int dataLength, int lenTotal) {
// Progress is only printed to standard output; the form shows no progress.
System.out.println("dataLength:"+dataLength+";lenTotal:"+lenTotal);
    }

    @Override
    public void onResponse(Message msg) {
        if (fragment.getActivity() == null) {
            return;
        }
        UhuiApplication.postOnMainThread(new UploadSuccessRunnable(this, msg));
    }

}
