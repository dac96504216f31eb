/*
 * Shows a CouponInfoFragment built from the launching intent's extras inside the shared
 * activity_content layout. A new one is added to R.id.content on each onCreate.
 */
package com.alvatro.business.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alvatro.business.R;
import com.alvatro.business.fragment.CouponInfoFragment;

public class CouponInfoActivity extends FragmentActivity {
	
	CouponInfoFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		
		fragment = CouponInfoFragment.newInstance(getIntent().getExtras());
		
		getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
	}

}
