package com.alvatro.business.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alvatro.business.activity.MainTabActivity;
import com.alvatro.business.activity.MarketDetailsActivity;
import com.alvatro.business.bean.MarketInfoBean;
import com.alvatro.business.stat.StatReporter;

/**
 * Opens the detail screen for one entry, passing the bean under "data". The result comes back to
 * the activity under MainTabActivity.marketRequestCode, and a stat event is then logged.
 */
class MarketDetailClickListener implements View.OnClickListener {

    final MarketInfoAdapter adapter;
    final MarketInfoBean bean;

    MarketDetailClickListener(MarketInfoAdapter adapter,MarketInfoBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, MarketDetailsActivity.class);
        Bundle bundle = new Bundle();
        // The detail screen reads the bean back under this key, so the key must match there.
        bundle.putSerializable("data", bean);
        intent.putExtras(bundle);
        adapter.activity.startActivityForResult(intent, MainTabActivity.marketRequestCode);
        StatReporter.getInstance().logEvent("1003", "10_1_0_3_0");
    }
}
