/*
 * Stores a new logo path in the current account's row through updateAccount with a logoImage
 * value.
 */
package com.alvatro.business.account;

import android.content.ContentValues;

class UpdateLogoTask implements Runnable{
	final AccountManager manager;
	final String logoImage;
	
	UpdateLogoTask(AccountManager manager, String imagePath) {
		this.manager = manager;
		this.logoImage = imagePath;
	}
	@Override
	public void run() {
		ContentValues values = new ContentValues();
		values.put("logoImage", logoImage);
		int result = manager.accountDao.updateAccount(manager.account.getMerchantCode(), values);
		// The in-memory bean gets the new logo, and listeners are told, only when updateAccount
		// returns 0.
		if(result == 0){
			manager.account.setLogoImage(logoImage); 
			manager.notifyUpdated(manager.account);
		}
	}
}
