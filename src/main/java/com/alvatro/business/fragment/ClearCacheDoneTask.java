/*
 * Shows the completion toast at the end of the cache-clear chain, reaching the activity back
 * through ClearCacheTask, its click listener and the fragment.
 */
package com.alvatro.business.fragment;

import com.alvatro.business.util.UiHelper;

class ClearCacheDoneTask implements Runnable {
    final ClearCacheTask parentTask;

    ClearCacheDoneTask(ClearCacheTask parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public void run() {
        UiHelper.showToast(parentTask.clickListener.settingsFragment.getActivity(), "缓存清理完成");
    }
}
