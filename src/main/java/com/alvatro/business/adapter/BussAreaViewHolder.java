package com.alvatro.business.adapter;

import android.widget.TextView;

class BussAreaViewHolder {

    final BussAreaAdapter owner;
    /**
     * 商圈名称
     */
    TextView nameView;

    /**
     * Instantiates a new buss area view holder.
     *
     * @param owner the owner
     */
    BussAreaViewHolder(BussAreaAdapter owner) {
        // The adapter this holder belongs to.
        this.owner = owner;
    }

}
