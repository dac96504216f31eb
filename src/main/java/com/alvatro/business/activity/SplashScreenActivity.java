/*
 * Shows the splash screen, then leaves for MainTabActivity or LoginActivity through enterApp. On
 * first launch it shows four pages with a dot indicator and waits for a swipe on the last page.
 * Otherwise it shows one image, starts SplashTimerThread and lets a tap on the skip layout wake
 * that thread early. The back key also enters the app.
 */
package com.alvatro.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ViewSwitcher;

import com.alvatro.business.R;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.bean.AccountBean;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.widget.ViewPagerDot;

public class SplashScreenActivity extends Activity {
    ViewPagerDot dotIndicator;
    ViewSwitcher switcher;
    AccountBean account;

    /**
     * How long SplashTimerThread waits, in milliseconds, before entering the app unless it is
     * woken first.
     */
    protected int splashDuration = 2000;
    Thread timerThread;
    int pageIndex=0;

    /**
     * The default single image. On first launch it is replaced before the adapter is set, since
     * the adapter reads the array on each call.
     */
    int[] splashImages={R.mipmap.splashscreen};

    /**
     * A status of 1 opens the main tabs; anything else, including no account, opens login. This
     * can be reached from the timer thread, a swipe or the back key; only the first call enters.
     */
    public void enterApp(){
        if (isFinishing()) return;
        if (account != null && account.getStatus() == 1) {
            try {
                startActivity(new Intent(SplashScreenActivity.this, MainTabActivity.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class));
        }

        finish();

        UhuiApplication.getInstance().checkFirstLaunch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_screen);

        switcher=(ViewSwitcher)findViewById(R.id.vsSplash);
        dotIndicator=(ViewPagerDot)findViewById(R.id.details_dot);

        if(UhuiApplication.isFirstLaunch()){
            splashImages=new int[]{R.mipmap.s1,R.mipmap.s2,R.mipmap.s3,R.mipmap.s4};
        }
        ViewPager pager=(ViewPager)findViewById(R.id.vpSplash_page);
        pager.setAdapter(new SplashPagerAdapter(SplashScreenActivity.this));

        // Child 0 holds the pager with its dots, and child 1 the timed splash. The timer and skip
        // listener are created only on the non-first-launch path, so timerThread stays null on
        // first launch.
        if(UhuiApplication.isFirstLaunch()){
            switcher.setDisplayedChild(0);
            dotIndicator.bindViewPager(pager,false);
        }else{
            switcher.setDisplayedChild(1);
            View skipLayout=findViewById(R.id.llsplashscreen);
            timerThread = new SplashTimerThread(SplashScreenActivity.this);
            timerThread.start();
            skipLayout.setOnClickListener(new SplashSkipListener(SplashScreenActivity.this));
        }

        account = AccountManager.getInstance().getAccount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // The back event still goes to super after enterApp.
            enterApp();
        }
        return super.onKeyDown(keyCode, event);
    }
}
