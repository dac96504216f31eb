/*
 * Records a picked start date for the fragment's date filter, reached through the
 * StartDateClickListener that opened the dialog.
 */
package com.alvatro.business.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.alvatro.business.util.DateUtil;

/**
 * Writes only the staged start and turns the month back to 1-based. dStart changes only when the
 * filter is confirmed.
 */
class FilterStartDateSetListener implements DatePickerDialog.OnDateSetListener {
    final StartDateClickListener startClick;

    FilterStartDateSetListener(StartDateClickListener startClick) {
        this.startClick = startClick;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        startClick.fragment.tempStart[0] = year;
        // The DatePicker month runs from 0 to 11, so March arrives as 2 and is kept as 3.
        startClick.fragment.tempStart[1] = month + 1;
        startClick.fragment.tempStart[2] = day;

        // The label shows the staged value, joined with dashes.
        startClick.fragment.tvStart.setText(DateUtil.buildDateKey(startClick.fragment.tempStart, "-"));
    }
}
