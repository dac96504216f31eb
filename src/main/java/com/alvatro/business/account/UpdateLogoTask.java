package com.alvatro.business.account;

import android.content.ContentValues;

/**
 * Writes the logo path for whichever account is current when this runs, not when it was queued.
 */
class UpdateLogoTask implements Runnable{
	final AccountManager outer;
	final String logoImage;
	
	UpdateLogoTask(AccountManager outer, String imagePath) {
		this.outer = outer;
		this.logoImage = imagePath;
	}
	@Override
	public void run() {
		ContentValues values = new ContentValues();
		values.put("logoImage", logoImage);
		int count = outer.accountDao.updateAccount(outer.account.getMerchantCode(), values);
		if(count == 0){
			outer.account.setLogoImage(logoImage); 
			outer.notifyUpdated(outer.account);
		}
	}
}
