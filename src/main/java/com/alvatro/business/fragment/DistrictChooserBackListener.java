/*
 * Gives DistrictChooserFragment's head bar a back action that closes the whole host activity.
 */
package com.alvatro.business.fragment;

import android.view.View;

import com.alvatro.business.widget.HeadClickListener;

/**
 * Head listener for DistrictChooserFragment: the left button finishes the host activity and the
 * right button does nothing.
 */
class DistrictChooserBackListener implements HeadClickListener {
    final DistrictChooserFragment owner;

    DistrictChooserBackListener(DistrictChooserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLeftClick(View view) {
        // Any other fragments in the same activity close along with it.
        this.owner.getActivity().finish();
    }

    @Override
    public void onRightClick(View view) {
    }
}
