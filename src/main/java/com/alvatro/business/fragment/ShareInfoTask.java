/*
 * Prepares share content on its own thread: merchant name, intro and share link from the current
 * account, plus a thumbnail fetched from the logo URL, which is why WebViewFragment starts it on a
 * new Thread.
 */
package com.alvatro.business.fragment;

import com.alvatro.business.account.AccountManager;
import com.alvatro.business.request.ApiUrls;
import com.alvatro.business.util.ImageUtil;

class ShareInfoTask implements Runnable {
    final WebViewFragment fragment;

    ShareInfoTask(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {//下载缩略图
        fragment.shareHelper.setShareContentWithThumb(AccountManager.getInstance().getAccount().getMerchantName(), AccountManager.getInstance().getAccount().getMerchantIntro(), ApiUrls.shareLinkUrl(), ImageUtil.downloadBitmap(AccountManager.getInstance().getAccount().getLogoImage()));
    }
}
