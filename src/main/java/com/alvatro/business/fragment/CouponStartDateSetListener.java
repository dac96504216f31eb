/*
 * Stores the start date chosen in SendCouponFragment's picker in startDate as year, 1-based month
 * and day, and shows it in tvStartDate.
 */
package com.alvatro.business.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.alvatro.business.util.DateUtil;

class CouponStartDateSetListener implements DatePickerDialog.OnDateSetListener {
    final SendCouponFragment fragment;

    CouponStartDateSetListener(SendCouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker's month is 0-based and is stored 1-based, e.g. 11 becomes 12. The start/end
        // order is only checked later, in validateInput.
        fragment.startDate[0] = year;
        fragment.startDate[1] = month + 1;
        fragment.startDate[2] = day;
        // buildDateKey gets the whole three-slot array with "/" as the separator, so all three
        // slots are filled before it runs.
        fragment.tvStartDate.setText(DateUtil.buildDateKey(fragment.startDate, "/"));
    }
}
