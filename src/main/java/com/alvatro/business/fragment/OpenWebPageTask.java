/*
 * Opens a URL from the web page in a new WebViewActivity under "key_web_url", the same key
 * WebViewFragment reads, then logs a stat event. The caller sets reloadOnResume first, so coming
 * back refreshes this page.
 */
package com.alvatro.business.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.alvatro.business.activity.WebViewActivity;
import com.alvatro.business.stat.StatReporter;

class OpenWebPageTask implements Runnable {
    final WebViewFragment fragment;
    final String url;

    OpenWebPageTask(WebViewFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void run() {
        Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
        Bundle b = new Bundle();
        b.putString("key_web_url", url);
        intent.putExtras(b);
        fragment.startActivity(intent);

        StatReporter.getInstance().logEvent("1003", "12_1_1_1_0");
    }
}
