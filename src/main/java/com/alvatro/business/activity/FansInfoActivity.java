/*
 * Shows a FansInfoFragment built from the launching intent's extras inside the shared
 * activity_content layout. A new one is added to R.id.content on each onCreate.
 */
package com.alvatro.business.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alvatro.business.R;
import com.alvatro.business.fragment.FansInfoFragment;

public class FansInfoActivity extends FragmentActivity {
	
	FansInfoFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		
		fragment = FansInfoFragment.newInstance(getIntent().getExtras());
		
		getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
	}

}
