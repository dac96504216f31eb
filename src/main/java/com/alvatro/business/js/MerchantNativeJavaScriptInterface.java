/*
 * Exposes two methods to page JavaScript that pass requests straight to the WebViewFragment given
 * at construction: one asks it to open a merchant image, the other passes a commodity's id, name
 * and price as strings.
 */
package com.alvatro.business.js;

import android.webkit.JavascriptInterface;

import com.alvatro.business.fragment.WebViewFragment;

public class MerchantNativeJavaScriptInterface {

    WebViewFragment fragment;

    public MerchantNativeJavaScriptInterface(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void addMerchantImage() {
        fragment.openMerchantImage();
    }

    @JavascriptInterface
    public void addCommodity(String id, String name, String price) {
        fragment.openCommodity(id, name, price);
    }
}
