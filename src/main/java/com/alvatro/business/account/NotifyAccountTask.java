/*
 * Tells listeners the manager's current account, read at run time, has loaded.
 */
package com.alvatro.business.account;

class NotifyAccountTask implements Runnable {
	final AccountManager manager;
	
	NotifyAccountTask(AccountManager manager) {
		this.manager = manager;
	}
	@Override
	public void run() {
		manager.notifyLoggedIn(manager.account);
	}
}
