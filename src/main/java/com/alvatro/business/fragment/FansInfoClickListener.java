/*
 * Opens FansInfoActivity when the bound view is tapped, then logs a statistics event.
 * FansTabFragment attaches it to its search button.
 */
package com.alvatro.business.fragment;

import android.content.Intent;
import android.view.View;

import com.alvatro.business.activity.FansInfoActivity;
import com.alvatro.business.stat.StatReporter;

class FansInfoClickListener implements View.OnClickListener {
    final FansTabFragment owner;

    FansInfoClickListener(FansTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // No extras are added, unlike the item click path, so the activity starts without a bean.
        Intent fansActivity = new Intent(owner.getActivity(), FansInfoActivity.class);
        owner.startActivity(fansActivity);
        StatReporter.getInstance().logEvent("1003", "13_1_0_1_0");
    }
}
