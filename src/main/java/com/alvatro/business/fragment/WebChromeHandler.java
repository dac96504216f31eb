/*
 * Chrome client for WebViewFragment: it drives the progress bar, hidden at 100 and reshown below
 * that, and handles each received title by showing the network error view or updating the header.
 */
package com.alvatro.business.fragment;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.widget.HeadView;

class WebChromeHandler extends WebChromeClient {
    final WebViewFragment fragment;

    WebChromeHandler(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        fragment.progressBar.setProgress(newProgress);
        if (newProgress == 100) {
            fragment.progressBar.setVisibility(View.GONE);
        } else {
            if (fragment.progressBar.getVisibility() == View.GONE) {
                fragment.progressBar.setVisibility(View.VISIBLE);
            }
            fragment.progressBar.setProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(final WebView view, final String titles) {
        super.onReceivedTitle(view, titles);
        // A page whose title equals this error text, ignoring case, is treated as a failed load.
        if (titles.equalsIgnoreCase("找不到网页")) {//网页错误
            fragment.showNetworkError();
        } else {
            /*
			 * 如果是我的主页，则不改动标题
			 */
            if (fragment.useWebTitle) {
                ((HeadView) fragment.headView).setTitle(titles);
            }
            // Content is shown 500 ms later, and only on the non-error path.
            UhuiApplication.postOnMainThreadDelayed(new PostTitleTask(this), 500L);
        }
    }
}
