package com.alvatro.business.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.alvatro.business.R;
import com.alvatro.business.fragment.AccountInfoFragment;

/**
 * Hosts AccountInfoFragment and routes the back key to it.
 */
public class AccountInfoActivity extends FragmentActivity {
	
	AccountInfoFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		
		fragment = AccountInfoFragment.newInstance();
		
		f().a().a(R.id.content, fragment).a();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The first back press goes to handleBack instead of closing the activity; repeats from a
		// held key take default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			fragment.handleBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
