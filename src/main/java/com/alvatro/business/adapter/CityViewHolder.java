package com.alvatro.business.adapter;

import com.alvatro.business.widget.CityView;

class CityViewHolder {

    final CityAdapter owner;
    /**
     * 城市
     */
    CityView cityView;

    /**
     * Instantiates a new city view holder.
     *
     * @param owner the owner
     */
    CityViewHolder(CityAdapter owner) {
        // The adapter this holder belongs to.
        this.owner = owner;
    }

}
