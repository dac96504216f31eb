/*
 * Taps on the network error view's refresh area call the owning fragment's reload(), which each
 * subclass implements to request its data again.
 */
package com.alvatro.business.fragment;

import android.view.View;

/**
 * @ClassName: RefreshClickListener
 * @Description: 重新刷新点击监听
 */
class RefreshClickListener implements View.OnClickListener {
    /* 所属Fragment */
    final BaseFragment owner;

    RefreshClickListener(BaseFragment baseFragment) {
        this.owner = baseFragment;
    }

    @Override
    public void onClick(View view) {
        this.owner.reload();
    }
}
