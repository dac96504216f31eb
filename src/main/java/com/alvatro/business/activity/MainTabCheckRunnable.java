package com.alvatro.business.activity;

import android.content.Context;

import com.alvatro.business.util.AppUtil;
import com.alvatro.business.util.UiHelper;

class MainTabCheckRunnable implements Runnable{

    final MainTabActivity mainActivity;

    MainTabCheckRunnable(MainTabActivity activity){
        mainActivity=activity;
    }

    @Override
    public void run() {
        // Shows the update dialog only when AppUtil reports a changed version.
        if(AppUtil.hasVersionChanged()){
            UiHelper.showUpdateDialog((Context) mainActivity);
        }
    }
}
