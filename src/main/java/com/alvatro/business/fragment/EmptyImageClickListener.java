/*
 * Taps on the empty view's image call the owning fragment's reload(), so the subclass retries its
 * load.
 */
package com.alvatro.business.fragment;

import android.view.View;

class EmptyImageClickListener implements View.OnClickListener {
    final BaseFragment owner;

    EmptyImageClickListener(BaseFragment baseFragment) {
        this.owner = baseFragment;
    }

    @Override
    public void onClick(View view) {
        this.owner.reload();
    }
}
