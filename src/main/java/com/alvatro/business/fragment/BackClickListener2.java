package com.alvatro.business.fragment;

import android.view.View;

import com.alvatro.business.widget.HeadClickListener;

/**
 * Head listener for the category chooser: a tap finishes c(), and long presses do nothing.
 */
class BackClickListener2 implements HeadClickListener {
    final CategoryChooserFragment fragment;

    BackClickListener2(CategoryChooserFragment categoryChooserFragment) {
        this.fragment = categoryChooserFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.c().finish();
    }

    @Override
    public void onLongClick(View view) {
    }
}
