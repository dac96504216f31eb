/*
 * Stores a newly created account: it calls resetOtherAccounts with the account's merchant code
 * first, so the reset always runs before the insert.
 */
package com.alvatro.business.account;

import com.alvatro.business.bean.AccountBean;

class SaveAccountTask implements Runnable{
	final AccountBean account;
	final AccountManager manager;
	
	SaveAccountTask(AccountManager manager, AccountBean account) {
		this.manager = manager;
		this.account = account;
	}
	@Override
	public void run() {
		manager.accountDao.resetOtherAccounts(account.getMerchantCode());
		manager.accountDao.insertAccount(account);
	}
}
