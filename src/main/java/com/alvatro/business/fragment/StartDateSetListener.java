/*
 * Writes a picked date back into the fragment's startDate and refreshes the start date label.
 */
package com.alvatro.business.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.alvatro.business.util.DateUtil;

class StartDateSetListener implements DatePickerDialog.OnDateSetListener {

    final StartDatePickerOpener opener;

    StartDateSetListener(StartDatePickerOpener opener) {
        this.opener = opener;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        opener.fragment.startDate[0] = year;
        // The picker's 0-based month is stored as 1-12, as onActivityCreated fills startDate, so
        // picker month 0 is stored as 1.
        opener.fragment.startDate[1] = month + 1;
        opener.fragment.startDate[2] = day;
        opener.fragment.startDateView.setText(DateUtil.buildDateKey(opener.fragment.startDate, "/"));
    }

}
