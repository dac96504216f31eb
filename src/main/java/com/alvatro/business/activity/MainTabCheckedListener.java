/*
 * Maps each checked tab radio button to its index in MainTabActivity.showTab and logs a stat event
 * with code 1003 and a per-tab value. Ids outside the five tab buttons are ignored.
 */
package com.alvatro.business.activity;

import android.widget.RadioGroup;

import com.alvatro.business.R;
import com.alvatro.business.fragment.HomeFragment;
import com.alvatro.business.stat.StatReporter;

class MainTabCheckedListener implements  RadioGroup.OnCheckedChangeListener{

    final MainTabActivity mainActivity;
    MainTabCheckedListener(MainTabActivity activity){
        mainActivity=activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id){
            case R.id.bar1:
                mainActivity.showTab(0);
                StatReporter.getInstance().logEvent("1003", "10_0_0_0_0");
                break;
            case R.id.bar2:
                mainActivity.showTab(1);
                StatReporter.getInstance().logEvent("1003", "11_0_0_0_0");
                break;
            case R.id.bar3:
                // For the home tab, loadMerchantInfo runs after showTab each time the tab is
                // checked. That includes the first check in onCreate and the back key's return to
                // home.
                mainActivity.showTab(2);

                ((HomeFragment)mainActivity.fragments[2]).loadMerchantInfo();

                StatReporter.getInstance().logEvent("1003", "12_0_0_0_0");
                break;
            case R.id.bar4:
                mainActivity.showTab(3);
                StatReporter.getInstance().logEvent("1003","13_0_0_0_0");
                break;
            case R.id.bar5:
                mainActivity.showTab(4);
                StatReporter.getInstance().logEvent("1003","14_0_0_0_0");
                break;
            default:
                break;
        }
    }
}
