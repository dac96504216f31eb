/*
 * Turns a tap on a market row's delete control into a confirmDelete call on the adapter's callback
 * for that row's bean, then records a stat event.
 */
package com.alvatro.business.adapter;

import android.view.View;

import com.alvatro.business.bean.MarketInfoBean;
import com.alvatro.business.stat.StatReporter;

class MarketDeleteClickListener implements View.OnClickListener {
    /**
     * The callback field is read at click time, so the adapter's current callback is the one
     * called.
     */
    final MarketInfoAdapter owner;
    final MarketInfoBean bean;

    /**
     * Instantiates a new market delete click listener.
     *
     * @param owner the owner
     * @param bean  the market bean
     */
    MarketDeleteClickListener(MarketInfoAdapter owner, MarketInfoBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    /**
     * Passes the bean to the owner's callback first, then logs the stat event.
     */
    @Override
    public void onClick(View v) {
        owner.callback.confirmDelete(bean);
        StatReporter.getInstance().logEvent("1003", "10_0_0_0_6");
    }
}
