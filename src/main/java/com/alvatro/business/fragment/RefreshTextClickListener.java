/*
 * Taps on the refresh text inside the network error view call the owning fragment's reload().
 */
package com.alvatro.business.fragment;

import android.view.View;

class RefreshTextClickListener implements View.OnClickListener {
    final BaseFragment owner;

    RefreshTextClickListener(BaseFragment baseFragment) {
        this.owner = baseFragment;
    }

    @Override
    public void onClick(View view) {
        this.owner.reload();
    }
}
