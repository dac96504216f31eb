/*
 * Enters the app from the last splash page when a move event is at or left of where the touch went
 * down.
 */
package com.alvatro.business.activity;

import android.view.MotionEvent;
import android.view.View;

class SplashSwipeListener implements View.OnTouchListener{

    float upX;
    float downX;
    final SplashPagerAdapter pagerAdapter;

    SplashSwipeListener(SplashPagerAdapter adapter){

        pagerAdapter=adapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motion) {
        // upX holds the latest move position, not the lift.
        if (motion.getAction() == MotionEvent.ACTION_DOWN) {
            downX = motion.getX();
        }
        if (motion.getAction() == MotionEvent.ACTION_MOVE) {
            upX = motion.getX();
            if (downX >= upX) {
                pagerAdapter.splashActivity.enterApp();
            }
        }
        // Every event is consumed at this view, which then keeps receiving the gesture's later
        // events.
        return true;
    }
}
