/*
 * Builds the MainTabActivity's ShareHelper when the runnable is posted and run, writing it
 * straight into the activity's shareHelper field.
 */
package com.alvatro.business.activity;

import com.alvatro.business.util.ShareHelper;

class ShareHelperInitRunnable implements Runnable{

    final MainTabActivity mainActivity;

    ShareHelperInitRunnable(MainTabActivity activity){
        mainActivity=activity;
    }

    @Override
    public void run() {
        // Runs after onCreate so the activity's window exists. shareHelper stays null until
        // then.
        mainActivity.shareHelper=new ShareHelper(mainActivity);
    }
}
