/*
 * Reacts to WebView load failures by calling the fragment's showNetworkError after the default
 * handling.
 */
package com.alvatro.business.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the fragment's WebView and shows the network error view when a page fails to
 * load.
 */
class WebClientHandler extends WebViewClient {
	final WebViewFragment fragment;

	WebClientHandler(WebViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The superclass default runs first, then the fragment swaps in its error view.
		super.onReceivedError(view, errorCode, description, failingUrl);
		fragment.showNetworkError();
	}
}
