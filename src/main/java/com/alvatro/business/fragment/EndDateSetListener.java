/*
 * Writes a picked date back into the fragment's endDate and refreshes the end date label.
 */
package com.alvatro.business.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.alvatro.business.util.DateUtil;

class EndDateSetListener implements DatePickerDialog.OnDateSetListener {

    final EndDatePickerOpener opener;

    EndDateSetListener(EndDatePickerOpener opener) {
        this.opener = opener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        opener.fragment.endDate[0] = year;
        // The picker's 0-based month is stored as 1-12, as onActivityCreated fills endDate, so
        // picker month 11 is stored as 12.
        opener.fragment.endDate[1] = month + 1;
        opener.fragment.endDate[2] = day;
        opener.fragment.endDateView.setText(DateUtil.buildDateKey(opener.fragment.endDate, "/"));
    }
}
