/*
 * Opens a date picker for the start of the date filter. It starts from the fragment's tempStart
 * values, not the committed ones.
 */
package com.alvatro.business.fragment;

import android.app.DatePickerDialog;
import android.view.View;

class StartDateClickListener implements View.OnClickListener {
    final MarketListFragment fragment;

    StartDateClickListener(MarketListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // tempStart keeps month as 1 to 12, but DatePickerDialog takes a 0-based month, hence the
        // minus one.
        DatePickerDialog mPicker = new DatePickerDialog(fragment.getActivity(),
                new FilterStartDateSetListener(this),
                fragment.tempStart[0],
                fragment.tempStart[1] - 1,
                fragment.tempStart[2]
        );

        mPicker.show();
    }
}
