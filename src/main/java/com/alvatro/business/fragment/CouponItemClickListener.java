/*
 * Opens the detail screen for a tapped coupon row. The coupon at the tapped position is serialized
 * under "data", and the screen is started for a result with sendCouponRequestCode. When a delete
 * is reported back, CouponListFragment.onActivityResult can then remove that coupon from the list.
 */
package com.alvatro.business.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alvatro.business.activity.CouponInfoActivity;
import com.alvatro.business.activity.MainTabActivity;
import com.alvatro.business.stat.StatReporter;

class CouponItemClickListener implements AdapterView.OnItemClickListener{
    final CouponListFragment fragment;

    CouponItemClickListener(CouponListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(fragment.getActivity(), CouponInfoActivity.class);
        Bundle bundle = new Bundle();
        // The position indexes coupons directly, which is the same list the CouponAdapter was
        // built on.
        bundle.putSerializable("data", fragment.coupons.get(position));
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, MainTabActivity.sendCouponRequestCode);
        StatReporter.getInstance().logEvent("1003","11_2_0_0_0");
    }
}
