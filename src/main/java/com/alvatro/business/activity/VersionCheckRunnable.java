/*
 * Runs a deferred version check for MainTabActivity and hands the activity to UiHelper as the host
 * of the update dialog.
 */
package com.alvatro.business.activity;

import com.alvatro.business.util.AppUtil;
import com.alvatro.business.util.UiHelper;

class VersionCheckRunnable implements Runnable{

    final MainTabActivity mainActivity;

    VersionCheckRunnable(MainTabActivity activity){
        mainActivity=activity;
    }

    @Override
    public void run() {
        // Shows the update dialog only when AppUtil reports a changed version.
        if(AppUtil.hasVersionChanged()){
            // The activity is the dialog's context, so this has to run on the main thread while
            // the activity is alive.
            UiHelper.showUpdateDialog(mainActivity);
        }
    }
}
