/*
 * Shows LoginFragment unless the AccountManager's current account has status 1. In that case it
 * starts MainTabActivity and finishes.
 */
package com.alvatro.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alvatro.business.R;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.bean.AccountBean;
import com.alvatro.business.fragment.LoginFragment;

public class LoginActivity extends FragmentActivity {
	
	LoginFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		
		AccountBean account = AccountManager.getInstance().getAccount();
		// Status 1 is what AccountManager.login sets and logout changes to 0; getAccount never
		// returns null, because it substitutes an empty bean.
		if(account == null || account.getStatus() != 1){
			fragment = LoginFragment.newInstance();
			getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
		} else {
			try{
				Intent intent = new Intent(this, MainTabActivity.class);
				// NEW_TASK with CLEAR_TOP makes an existing MainTabActivity take over and drop the
				// activities above it, so back does not return to login.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
