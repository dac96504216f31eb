/*
 * Connects the market list header to its two actions and logs a stat event before the left one.
 * The left action is guarded by a profile check.
 */
package com.alvatro.business.fragment;

import android.content.Intent;
import android.view.View;

import com.alvatro.business.account.AccountManager;
import com.alvatro.business.activity.MainTabActivity;
import com.alvatro.business.activity.MarketDetailsActivity;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.util.UiHelper;
import com.alvatro.business.widget.HeadClickListener;

/**
 * Left starts MarketDetailsActivity for a result under marketRequestCode. Right opens the filter
 * popup anchored under the tapped view.
 */
class MarketHeadClickListener implements HeadClickListener {
    final MarketListFragment fragment;

    MarketHeadClickListener(MarketListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftClick(View v) {
        StatReporter.getInstance().logEvent("1003", "10_1_0_2_0");

        // With an empty merchant name, the details screen is not opened and the complete-info tip
        // is shown instead.
        if (StringUtils.isEmpty(AccountManager.getInstance().getAccount().getMerchantName())) {//无商户名，完善信息
            UiHelper.showPerfectInfoTip(fragment.getActivity());
        } else {
            Intent intent = new Intent(fragment.getActivity(), MarketDetailsActivity.class);
            // Started from the activity, not the fragment, so the result is delivered to the
            // activity's onActivityResult under marketRequestCode.
            fragment.getActivity().startActivityForResult(intent, MainTabActivity.marketRequestCode);
        }
    }

    @Override
    public void onRightClick(View v) {
        fragment.showFilter(v);
    }
}
