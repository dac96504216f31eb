/*
 * Opens a date picker preset to the fragment's endDate when the end date label is tapped.
 */
package com.alvatro.business.fragment;

import android.app.DatePickerDialog;
import android.view.View;

class EndDatePickerOpener implements View.OnClickListener {

    final PublishMarketFragment fragment;

    EndDatePickerOpener(PublishMarketFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // endDate holds months 1-12 but DatePickerDialog counts from 0, so one is subtracted:
        // month 3 opens as 2.
        new DatePickerDialog(fragment.getActivity(), new EndDateSetListener(this),
                fragment.endDate[0], fragment.endDate[1] - 1,
                fragment.endDate[2]).show();
    }
}
