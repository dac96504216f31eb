/*
 * Opens a date picker preset to the fragment's startDate when the start date label is tapped.
 */
package com.alvatro.business.fragment;

import android.app.DatePickerDialog;
import android.view.View;

class StartDatePickerOpener implements View.OnClickListener {

    final PublishMarketFragment fragment;

    StartDatePickerOpener(PublishMarketFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // startDate holds months 1-12 but DatePickerDialog counts from 0, so one is subtracted:
        // month 3 opens as 2.
        new DatePickerDialog(fragment.getActivity(), new StartDateSetListener(this),
                fragment.startDate[0], fragment.startDate[1] - 1,
                fragment.startDate[2]).show();
    }
}
