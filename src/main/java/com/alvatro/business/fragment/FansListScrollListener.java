/*
 * Requests the next fans page from the grid's scroll state changes.
 */
package com.alvatro.business.fragment;

import android.widget.AbsListView;

class FansListScrollListener implements AbsListView.OnScrollListener {
    final FansListFragment owner;

    FansListScrollListener(FansListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // load the next page once the last item is visible
        if (view.getLastVisiblePosition() == view.getCount() - 1 && !owner.adapter.isFinished()) {
            // Fires on any scroll state change while the last item is visible and the adapter is
            // not finished; repeated calls are dropped by loadFans() while a page is loading.
            owner.loadFans();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
