/*
 * Stores the end date picked in SendCouponFragment's dialog in endDate as year, month and day, and
 * shows it joined with slashes.
 */
package com.alvatro.business.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.alvatro.business.util.DateUtil;

class CouponEndDateSetListener implements DatePickerDialog.OnDateSetListener {
    final SendCouponFragment fragment;

    CouponEndDateSetListener(SendCouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker's month is 0-based and is stored 1-based, e.g. 0 becomes 1. An end before the
        // start is only rejected later, in validateInput.
        fragment.endDate[0] = year;
        fragment.endDate[1] = month + 1;
        fragment.endDate[2] = day;
        // The label is rebuilt from the array, so the shown text always matches what validation
        // will read.
        fragment.tvEndDate.setText(DateUtil.buildDateKey(fragment.endDate, "/"));
    }
}
