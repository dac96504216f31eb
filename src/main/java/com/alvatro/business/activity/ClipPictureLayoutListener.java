package com.alvatro.business.activity;

import android.view.ViewTreeObserver;

class ClipPictureLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

    final ClipPictureActivity clipActivity;

    ClipPictureLayoutListener(ClipPictureActivity activity){
        clipActivity=activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so this runs only once. srcImage's top is only known after layout.
        clipActivity.srcImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        clipActivity.initClipView(clipActivity.srcImage.getTop());
    }
}
