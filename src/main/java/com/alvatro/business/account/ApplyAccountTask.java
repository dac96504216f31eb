/*
 * Runs on the account executor: tells listeners about the given account, then replaces its stored
 * row through AccountDao.
 */
package com.alvatro.business.account;

import com.alvatro.business.bean.AccountBean;

class ApplyAccountTask implements Runnable{
	final AccountManager manager;
	final AccountBean account;

	ApplyAccountTask(AccountManager manager, AccountBean account) {
		this.manager = manager;
		this.account = account;
	}
	@Override
	public void run() {
		manager.notifyUpdated(account);
		manager.accountDao.replaceAccount(account);
	}
}
