/*
 * Bridges JavaScript calls from a web page to the WebViewFragment passed in: an item click opens
 * the given URL in the fragment, and a status string becomes its select state.
 */
package com.alvatro.business.js;

import android.webkit.JavascriptInterface;

import com.alvatro.business.fragment.WebViewFragment;

public class InfoNativeJavaScriptInterface {

    WebViewFragment fragment;

    public InfoNativeJavaScriptInterface(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void clickItemInfo(String url) {
        fragment.openWebPage(url);
    }

    @JavascriptInterface
    public void deleteState(String status) {
        fragment.setSelectState(status);
    }
}
