/*
 * Writes the manager's current account, read at run time, back through AccountDao.replaceAccount.
 */
package com.alvatro.business.account;

class RefreshAccountTask implements Runnable{
	final AccountManager manager;
	
	RefreshAccountTask(AccountManager manager) {
		this.manager = manager;
	}
	@Override
	public void run() {
		manager.accountDao.replaceAccount(manager.account);
	}
}
