package com.alvatro.business.adapter;

import android.widget.TextView;

import com.alvatro.business.widget.CircleImageView;

/**
 * 粉丝信息
 */
public class FansViewHolder {
    CircleImageView logoView;      //头像
    TextView nameView;
    TextView ageView;
    TextView integralView;
    TextView sexView;
    TextView fansAgeView;

    final FansAdapter owner;

    /**
     * Instantiates a new fans view holder.
     *
     * @param owner the owner
     */
    public FansViewHolder(FansAdapter owner) {
        // The adapter this holder belongs to.
        this.owner = owner;
    }
}
