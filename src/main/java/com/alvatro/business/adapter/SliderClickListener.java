/*
 * Handles taps on slider pages by reading the Integer position tag set in instantiateItem and
 * asking the owning adapter for the slider at that position.
 */
package com.alvatro.business.adapter;

import android.view.View;

class SliderClickListener implements View.OnClickListener {
    final SliderPagerAdapter owner;

    SliderClickListener(SliderPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        owner.getSlider(position);
    }

}
