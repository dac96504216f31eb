/*
 * Copies the filter popup's radio choice into the fragment's pending filterType. The value only
 * takes effect when the confirm button copies it into filterMode.
 */
package com.alvatro.business.fragment;

import android.widget.RadioGroup;

import com.alvatro.business.R;

class FilterRadioListener implements RadioGroup.OnCheckedChangeListener {
    final MarketListFragment fragment;

    FilterRadioListener(MarketListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // radioUnder maps to 1 and radioProgress to 0. Any other id leaves filterType unchanged.
        switch (checkedId) {
            case R.id.radioUnder:
                fragment.filterType = 1;
                break;
            case R.id.radioProgress:
                fragment.filterType = 0;
                break;
        }
    }
}
