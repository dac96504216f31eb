package com.alvatro.business.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.alvatro.business.R;
import com.alvatro.business.fragment.MerchantInfoFragment;

/**
 * Hosts MerchantInfoFragment and routes the back key to it.
 */
public class AccountInfoActivity extends FragmentActivity {
	
	MerchantInfoFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		
		fragment = MerchantInfoFragment.newInstance();
		
		getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The first back press goes to confirmExit instead of closing the activity; repeats from a
		// held key take default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			fragment.confirmExit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
