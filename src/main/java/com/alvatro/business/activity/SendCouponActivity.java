/*
 * Hosts a new SendCouponFragment in the activity_content container. MainTabActivity.openSendCoupon
 * starts this activity for a result when the coupon tab has no current page.
 */
package com.alvatro.business.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alvatro.business.R;
import com.alvatro.business.fragment.SendCouponFragment;

public class SendCouponActivity extends FragmentActivity{

    SendCouponFragment sendCouponFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        sendCouponFragment=new SendCouponFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.content,sendCouponFragment).commit();
    }
}
