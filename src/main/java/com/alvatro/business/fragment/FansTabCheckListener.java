/*
 * Switches FansTabFragment's visible tab when its radio group selection changes and logs one stat
 * event per tab.
 */
package com.alvatro.business.fragment;

import android.widget.RadioGroup;

import com.alvatro.business.R;
import com.alvatro.business.stat.StatReporter;

class FansTabCheckListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * The fragment whose showTab is called; the listener keeps no state of its own.
     */
    final FansTabFragment owner;

    FansTabCheckListener(FansTabFragment owner) {
        this.owner = owner;
    }

    /**
     * Maps the two radio buttons to tab indexes 0 and 1; other ids are ignored. Tab 0 logs the
     * same event that onActivityCreated() logs.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        switch (checkId) {
            case R.id.radioButton1:
                // The tab is shown before the event is logged, so it still changes if logEvent
                // throws.
                owner.showTab(0);
                StatReporter.getInstance().logEvent("1003", "13_0_0_0_2");
                break;
            case R.id.radioButton2:
                owner.showTab(1);
                StatReporter.getInstance().logEvent("1003", "13_0_0_0_3");
                break;
        }
    }
}
