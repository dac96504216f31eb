/*
 * Background step of the cache-clear chain: it wipes DataStore on the executor thread, then posts
 * ClearCacheDoneTask, so the toast appears only after clearData has returned.
 */
package com.alvatro.business.fragment;

import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.storage.DataStore;

class ClearCacheTask implements Runnable {
    final ClearCacheClickListener clickListener;

    ClearCacheTask(ClearCacheClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        DataStore.getInstance().clearData();

        // 切换到UI线程
        UhuiApplication.postOnMainThread(new ClearCacheDoneTask(this));
    }
}
