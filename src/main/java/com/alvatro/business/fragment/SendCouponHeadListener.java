/*
 * Header handler for the default coupon tab screen. The left control logs an event and then checks
 * the account: if the merchant name is empty it shows the prompt to complete the merchant info,
 * and otherwise it lets the tab start SendCouponActivity for a result. The right control opens
 * CouponListActivity with type 1 and logs its own event.
 */
package com.alvatro.business.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alvatro.business.account.AccountManager;
import com.alvatro.business.activity.CouponListActivity;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.util.UiHelper;
import com.alvatro.business.widget.HeadClickListener;

class SendCouponHeadListener implements HeadClickListener {
    final CouponTabFragment tab;

    SendCouponHeadListener(CouponTabFragment tab) {
        this.tab = tab;
    }

    @Override
    public void onLeftClick(View v) {
        //添加优惠券
        StatReporter.getInstance().logEvent("1003", "11_1_0_2_0");
        // An empty merchant name blocks sending a coupon and shows the complete-info prompt
        // instead.
        if(StringUtils.isEmpty(AccountManager.getInstance().getAccount().getMerchantName())){
            // 去完善信息
            UiHelper.showPerfectInfoTip(tab.getActivity());
        }
        else{
            tab.openSendCoupon();
        }
    }

    @Override
    public void onRightClick(View v) {
        Intent intent=new Intent(tab.getActivity(),CouponListActivity.class);
        Bundle bundle=new Bundle();
        // The target activity receives type 1 under the "type" key.
        bundle.putInt("type",1);
        intent.putExtras(bundle);
        tab.startActivity(intent);
        StatReporter.getInstance().logEvent("1003", "11_0_0_0_1");
    }
}
