/*
 * Switches CouponTabFragment between its two pages when the radio selection changes and records
 * which tab was chosen.
 */
package com.alvatro.business.fragment;

import android.widget.RadioGroup;

import com.alvatro.business.R;
import com.alvatro.business.stat.StatReporter;

/**
 * Switches coupon tabs: radioButton1 is page 0 and radioButton2 is page 1. Each switch logs an
 * event that depends on the screen type.
 */
class CouponTabCheckListener implements RadioGroup.OnCheckedChangeListener{
    final CouponTabFragment tab;

    CouponTabCheckListener(CouponTabFragment tab){
        this.tab = tab;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radioButton1:
                // The page is shown before logging, so it changes even if logEvent throws.
                tab.showPage(0);
                // type 0 logs one event code per tab and every other type logs a second pair, so
                // any new screen type shares the non-zero codes.
                if (tab.type==0){
                    StatReporter.getInstance().logEvent("1003", "11_0_0_0_2");
                }else{
                    StatReporter.getInstance().logEvent("1003", "11_0_0_0_4");
                }

                break;
            case R.id.radioButton2:
                tab.showPage(1);
                if (tab.type==0){
                    StatReporter.getInstance().logEvent("1003", "11_0_0_0_3");
                }else{
                    StatReporter.getInstance().logEvent("1003", "11_0_0_0_5");
                }
                // Other ids are ignored.
                break;
        }
    }
}
