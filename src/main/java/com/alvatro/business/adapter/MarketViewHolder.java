/*
 * Caches the views of one market row (several TextViews, an image GridView and the row's root
 * view) so a list row can be rebound without repeated lookups. owner records the MarketInfoAdapter
 * passed to the constructor.
 */
package com.alvatro.business.adapter;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

/**
 * 市场营销
 */
public class MarketViewHolder {
    TextView shareView;
    TextView underView;
    TextView deleteView;
    TextView readCountView;
    TextView releaseTimeView;
    TextView validityView;
    TextView shareCountView;
    TextView contentView;
    TextView praiseCountView;
    GridView gridView;
    View itemView;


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
