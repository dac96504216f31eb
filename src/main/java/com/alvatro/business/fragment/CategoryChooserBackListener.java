/*
 * Closes the category chooser's host activity when the head's left button is pressed.
 */
package com.alvatro.business.fragment;

import android.view.View;

import com.alvatro.business.widget.HeadClickListener;

/**
 * Head listener for the category chooser: a tap finishes getActivity(), and long presses do nothing.
 */
class CategoryChooserBackListener implements HeadClickListener {
    final CategoryChooserFragment fragment;

    CategoryChooserBackListener(CategoryChooserFragment categoryChooserFragment) {
        this.fragment = categoryChooserFragment;
    }

    @Override
    public void onLeftClick(View view) {
        // Ends the whole host activity instead of popping the fragment off a back stack.
        this.fragment.getActivity().finish();
    }

    @Override
    public void onRightClick(View view) {
    }
}
