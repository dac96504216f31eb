package com.alvatro.business.activity;

import android.view.ViewTreeObserver;

class ClipPictureLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

    final ClipPictureActivity clipActivity;

    ClipPictureLayoutListener(ClipPictureActivity activity){
        clipActivity=activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so this runs only once. imageView's top is only known after layout.
        clipActivity.imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        clipActivity.alignImageTop(clipActivity.imageView.getTop());
    }
}
