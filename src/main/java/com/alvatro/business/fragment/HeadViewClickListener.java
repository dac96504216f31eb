/*
 * Routes header-bar taps for WebViewFragment: left goes back in web history or finishes the
 * activity, right either cycles message selection or opens the share popup.
 */
package com.alvatro.business.fragment;

import android.view.View;

import com.alvatro.business.R;
import com.alvatro.business.request.ApiUrls;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.widget.HeadClickListener;
import com.alvatro.business.widget.HeadView;

class HeadViewClickListener implements HeadClickListener {
    final WebViewFragment fragment;

    HeadViewClickListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftClick(final View v) {
        fragment.goBackOrFinish();
    }

    @Override
    public void onRightClick(final View v) {
        // On the message list the right button cycles a state: 0 enters selection, then 1 and 2
        // alternate. The page's selectMessage gets the state before it advances, e.g. the first
        // tap sends 0 and moves to 1.
        if (fragment.originalUrl.equalsIgnoreCase(ApiUrls.messageListUrl)) {//消息列表
            StatReporter.getInstance().logEvent("1003", "12_1_0_0_1");
            //删除消息，切换全选状态
            fragment.webView.loadUrl("javascript:selectMessage(" + fragment.selectState + ")");
            // Entering selection drops the delete icon (image 0) and shows the all-checked text.
            if (fragment.selectState == 0) {
                fragment.selectState = 1;
                ((HeadView) fragment.headView).setRightImage(0);
                ((HeadView) fragment.headView).setRightText(fragment.getString(R.string.all_checked));
            } else if (fragment.selectState == 1) {
                ((HeadView) fragment.headView).setRightText(fragment.getString(R.string.all_checked_f));
                fragment.selectState = 2;
            } else if (fragment.selectState == 2) {
                ((HeadView) fragment.headView).setRightText(fragment.getString(R.string.all_checked));
                fragment.selectState = 1;
            }
        } else {//分享
            // Every other page shares, with the popup anchored to the webViewRoot view.
            fragment.shareHelper.showSharePopup(R.id.webViewRoot, false);
            StatReporter.getInstance().logEvent("1003", "16_0_0_0_1");
        }
    }
}
