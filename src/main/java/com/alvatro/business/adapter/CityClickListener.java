/*
 * Toggles a CityAdapter's selection for one fixed row. Tapping the selected row clears it to -1,
 * tapping any other row selects it, and either way the adapter is told to rebind its rows.
 */
package com.alvatro.business.adapter;

import android.view.View;

class CityClickListener implements View.OnClickListener {

    final CityAdapter owner;
    final int position;

    CityClickListener(CityAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (owner.selectedPosition == position) {
            owner.selectedPosition = -1;
        } else {
            owner.selectedPosition = position;
        }
        owner.notifyDataSetChanged();
    }
}
