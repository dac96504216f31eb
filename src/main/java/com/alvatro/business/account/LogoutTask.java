/*
 * Writes the manager's account, read when the task runs, then tells listeners it was cleared.
 */
package com.alvatro.business.account;

class LogoutTask implements Runnable{
	final AccountManager manager;
	
	LogoutTask(AccountManager manager) {
		this.manager = manager;
	}
	@Override
	public void run() {
		manager.accountDao.replaceAccount(manager.account);
		manager.notifyLoggedOut(manager.account);
	}
}
