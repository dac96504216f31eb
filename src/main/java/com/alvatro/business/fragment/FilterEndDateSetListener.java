/*
 * Copies the picked end date into the filter fragment's tempEnd, reached through the click
 * listener that opened the picker, and shows it in tvEnd joined with dashes.
 */
package com.alvatro.business.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.alvatro.business.util.DateUtil;

/**
 * Writes only the staged end and turns the month back to 1-based. dEnd changes only on confirm.
 */
class FilterEndDateSetListener implements DatePickerDialog.OnDateSetListener {
    final EndDateClickListener endClick;

    FilterEndDateSetListener(EndDateClickListener endClick) {
        this.endClick = endClick;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        endClick.fragment.tempEnd[0] = year;
        endClick.fragment.tempEnd[1] = month + 1;
        endClick.fragment.tempEnd[2] = day;
        // The dash form differs from the coupon screens, which join dates with slashes.
        endClick.fragment.tvEnd.setText(DateUtil.buildDateKey(endClick.fragment.tempEnd, "-"));
    }
}
