package com.alvatro.business.activity;

import com.alvatro.business.util.ShareHelper;

class MainTabInitRunnable implements Runnable{

    final MainTabActivity mainActivity;

    MainTabInitRunnable(MainTabActivity activity){
        mainActivity=activity;
    }

    @Override
    public void run() {
        // Runs after onCreate so the activity's window exists. mainRootHelper stays null until
        // then.
        mainActivity.mainRootHelper=new ShareHelper(mainActivity);
    }
}
