/*
 * Shows a CouponTabFragment built by newInstanceWithArgs from the intent extras inside
 * activity_content. A new one is added to R.id.content on each onCreate, including recreation.
 */
package com.alvatro.business.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alvatro.business.R;
import com.alvatro.business.fragment.CouponTabFragment;

public class CouponListActivity extends FragmentActivity {
	
	CouponTabFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		
		fragment = CouponTabFragment.newInstanceWithArgs(getIntent().getExtras());
		
		getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
	}

}
