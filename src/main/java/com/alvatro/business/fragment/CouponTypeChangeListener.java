/*
 * Reacts to the coupon type radio group. It writes the chosen type into the fragment's couponType,
 * lets the fragment reset its amount field for that type, and logs a stat event.
 */
package com.alvatro.business.fragment;

import android.widget.RadioGroup;

import com.alvatro.business.R;
import com.alvatro.business.stat.StatReporter;

class CouponTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
    final SendCouponFragment fragment;

    CouponTypeChangeListener(SendCouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // radioButton1 selects type 1 and radioButton2 selects type 0; any other id leaves the
        // type unchanged and logs nothing.
        switch (checkedId) {
            case R.id.radioButton1:
                fragment.couponType = 1;
                fragment.updateInputHints();
                StatReporter.getInstance().logEvent("1003", "11_1_0_0_2");
                break;
            case R.id.radioButton2:
                fragment.couponType = 0;
                fragment.updateInputHints();
                StatReporter.getInstance().logEvent("1003", "11_1_0_0_3");
                break;
        }
    }
}
