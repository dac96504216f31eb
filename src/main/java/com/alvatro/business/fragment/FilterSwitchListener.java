/*
 * Ties the date-filter switch to the date controls in the filter popup. isDataFilter is not
 * touched here; the confirm button reads the switch state later.
 */
package com.alvatro.business.fragment;

import android.view.View;
import android.widget.CompoundButton;

class FilterSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final MarketListFragment fragment;

    FilterSwitchListener(MarketListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked enables both date fields and shows the date area. Unchecked disables and hides
        // them, and GONE also removes the area from the layout.
        fragment.tvStart.setEnabled(isChecked);
        fragment.tvEnd.setEnabled(isChecked);

        if (isChecked) {
            fragment.lldateFiler.setVisibility(View.VISIBLE);
        } else {
            fragment.lldateFiler.setVisibility(View.GONE);
        }
    }
}
