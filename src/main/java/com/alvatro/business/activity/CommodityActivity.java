package com.alvatro.business.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.alvatro.business.R;
import com.alvatro.business.fragment.CommodityEditFragment;

/**
 * Hosts CommodityEditFragment and lets it finish the activity with a result on back.
 */
public class CommodityActivity extends FragmentActivity {
	
	CommodityEditFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		
		// After recreation the restored fragment is kept rather than a second one added.
		fragment = (CommodityEditFragment) getSupportFragmentManager().findFragmentById(R.id.content);
		if (fragment != null) return;
		fragment = new CommodityEditFragment();
		// Launching intent extras go to the fragment through setArguments; they are null when the intent
		// carries none.
		fragment.setArguments(getIntent().getExtras());
		
		getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The first back press lets the fragment set the result and finish; repeats from a held
		// key take default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			fragment.finishWithResult();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
