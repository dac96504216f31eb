/*
 * Taps on the empty view's text call the owning fragment's reload(), the same retry as the image.
 */
package com.alvatro.business.fragment;

import android.view.View;

class EmptyTextClickListener implements View.OnClickListener {
    final BaseFragment owner;

    EmptyTextClickListener(BaseFragment baseFragment) {
        this.owner = baseFragment;
    }

    @Override
    public void onClick(View view) {
        this.owner.reload();
    }
}
