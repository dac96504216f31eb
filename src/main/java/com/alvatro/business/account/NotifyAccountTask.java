package com.alvatro.business.account;

/**
 * Posted to the main thread; reports the account current at run time.
 */
class NotifyAccountTask implements Runnable {
	final AccountManager outer;
	
	NotifyAccountTask(AccountManager outer) {
		this.outer = outer;
	}
	@Override
	public void run() {
		outer.notifyLoggedIn(outer.account);
	}
}
