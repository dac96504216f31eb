/*
 * Opens MerchantImgActivity on the main thread with request code 1; any RESULT_OK reply makes the
 * fragment reload its page.
 */
package com.alvatro.business.fragment;

import android.content.Intent;

import com.alvatro.business.activity.MerchantImgActivity;

class OpenMerchantImageTask implements Runnable {
    final WebViewFragment fragment;

    OpenMerchantImageTask(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Intent intent = new Intent(fragment.getActivity(), MerchantImgActivity.class);
        fragment.startActivityForResult(intent, 1);
    }
}
