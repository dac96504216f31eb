package com.alvatro.business.adapter;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

/**
 * 市场营销
 */
public class MarketViewHolder {
    TextView statusView;
    TextView descView;       //详情信息
    TextView addressView;
    TextView tagView;
    TextView priceView;
    TextView titleView;
    TextView dateView;
    TextView countView;
    TextView stockView;
    GridView gridView;
    View divider;


    /**
     * The adapter this holder belongs to. The view fields are left for that adapter to fill in.
     */
    final MarketInfoAdapter owner;

    /**
     * Instantiates a new market view holder.
     *
     * @param owner the owner
     */
    public MarketViewHolder(MarketInfoAdapter owner) {
        this.owner = owner;
    }
}
