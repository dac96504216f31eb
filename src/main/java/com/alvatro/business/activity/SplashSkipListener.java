/*
 * Wakes SplashTimerThread from its wait on the thread object, so the timer enters the app at once
 * instead of after splashDuration.
 */
package com.alvatro.business.activity;

import android.view.View;

class SplashSkipListener implements View.OnClickListener{

    final SplashScreenActivity splashActivity;

    SplashSkipListener(SplashScreenActivity activity){
        splashActivity=activity;
    }

    @Override
    public void onClick(View view) {
        synchronized (splashActivity.timerThread) {
            splashActivity.timerThread.notifyAll();
        }
    }
}
