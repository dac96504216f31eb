/*
 * Shows FeedbackFragment inside the shared activity_content layout. Each onCreate adds a freshly
 * constructed fragment to R.id.content, and that includes recreation after a configuration change.
 */
package com.alvatro.business.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alvatro.business.R;
import com.alvatro.business.fragment.FeedbackFragment;

public class FeedbackActivity extends FragmentActivity {
	
	FeedbackFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		
		fragment = new FeedbackFragment();
		
		getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
	}

}
