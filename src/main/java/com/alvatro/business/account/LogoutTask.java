package com.alvatro.business.account;

/**
 * Stores the account with the status 0 set by logout, then tells listeners.
 */
class LogoutTask implements Runnable{
	final AccountManager outer;
	
	LogoutTask(AccountManager outer) {
		this.outer = outer;
	}
	@Override
	public void run() {
		outer.accountDao.replaceAccount(outer.account);
		outer.notifyLoggedOut(outer.account);
	}
}
