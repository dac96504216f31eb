/*
 * Forwards a tap on a market row's share control to the adapter's callback, with the bean captured
 * when the row's listener was made.
 */
package com.alvatro.business.adapter;

import android.view.View;

import com.alvatro.business.bean.MarketInfoBean;

class MarketShareClickListener implements View.OnClickListener {
    final MarketInfoAdapter owner;
    /**
     * Fixed at construction, so a recycled row needs a new listener to share a different bean.
     */
    final MarketInfoBean bean;

    /**
     * Instantiates a new market share click listener.
     *
     * @param owner the owner
     * @param bean  the market bean
     */
    MarketShareClickListener(MarketInfoAdapter owner, MarketInfoBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    /**
     * Passes the bean to the owner's callback. Unlike the delete and under listeners, this one
     * logs no stat event.
     */
    @Override
    public void onClick(View v) {
        owner.callback.share(bean);
    }
}
