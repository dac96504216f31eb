/*
 * Waits up to splashDuration on its own monitor, then enters the app; a notifyAll ends the wait
 * early.
 */
package com.alvatro.business.activity;

class SplashTimerThread extends Thread{

    final SplashScreenActivity splashActivity;

    SplashTimerThread(SplashScreenActivity activity){
    splashActivity=activity;
    }

    @Override
    public void run() {
        try {
            synchronized (this) {
                wait(splashActivity.splashDuration);
            }
        }
        catch (InterruptedException e) {
            // The finally block runs even after this return, so an interrupt also enters the app.
            return;
        } finally {
            splashActivity.enterApp();
        }
    }
}
