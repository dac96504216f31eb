package com.alvatro.business.adapter;

import android.widget.TextView;

class CategoryViewHolder {

    final CategoryAdapter owner;
    /**
     * 类型名称
     */
    TextView nameView;

    /**
     * Instantiates a new category view holder.
     *
     * @param owner the owner
     */
    CategoryViewHolder(CategoryAdapter owner) {
        // The adapter this holder belongs to.
        this.owner = owner;
    }

}
