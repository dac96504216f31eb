package com.alvatro.business.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alvatro.business.R;
import com.alvatro.business.fragment.CategoryChooserFragment;

/**
 * Hosts CategoryChooserFragment in the shared activity_content layout.
 */
public class CategoryActivity extends FragmentActivity {
	
	CategoryChooserFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		
		fragment = new CategoryChooserFragment();
		// Launching intent extras go to the fragment through setArguments; they are null when the intent
		// carries none.
		fragment.setArguments(getIntent().getExtras());
		
		getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
	}
}
