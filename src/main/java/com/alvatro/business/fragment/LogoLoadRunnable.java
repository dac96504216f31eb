/*
 * Run on a background thread by MarketListFragment.share. It downloads the account's logo image
 * and stores it as the share helper's thumbnail.
 */
package com.alvatro.business.fragment;

import com.alvatro.business.account.AccountManager;
import com.alvatro.business.util.ImageUtil;

class LogoLoadRunnable implements Runnable {
    final MarketListFragment fragment;

    LogoLoadRunnable(MarketListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.shareHelper.setThumbnail(ImageUtil.downloadBitmap(AccountManager.getInstance().getAccount().getLogoImage()));
    }
}
