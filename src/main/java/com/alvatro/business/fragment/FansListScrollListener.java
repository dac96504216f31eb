package com.alvatro.business.fragment;

import android.widget.AbsListView;

class FansListScrollListener implements AbsListView.OnScrollListener {
    final FansListFragment owner;

    FansListScrollListener(FansListFragment owner) {
        this.owner = owner;
    }

    /**
     * Runs only on scroll state changes, not on every frame. loadFans ignores calls while a page
     * is still loading.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // load the next page once the last item is visible
        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1 && !owner.adapter.isFinished()) {
            owner.loadFans();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }
}
