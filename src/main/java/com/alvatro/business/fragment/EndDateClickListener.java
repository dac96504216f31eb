/*
 * Opens a date picker for the end of the date filter. It starts from the fragment's tempEnd
 * values, not the committed ones.
 */
package com.alvatro.business.fragment;

import android.app.DatePickerDialog;
import android.view.View;

class EndDateClickListener implements View.OnClickListener {
    final MarketListFragment fragment;

    EndDateClickListener(MarketListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // tempEnd keeps month as 1 to 12, but DatePickerDialog takes a 0-based month, hence the
        // minus one.
        DatePickerDialog mPicker = new DatePickerDialog(fragment.getActivity(),
                new FilterEndDateSetListener(this),
                fragment.tempEnd[0],
                fragment.tempEnd[1] - 1,
                fragment.tempEnd[2]
        );

        mPicker.show();
    }
}
