package com.alvatro.business.account;

/**
 * Stores whatever account is current when this runs, which may differ from the one that queued it.
 */
class RefreshAccountTask implements Runnable{
	final AccountManager outer;
	
	RefreshAccountTask(AccountManager outer) {
		this.outer = outer;
	}
	@Override
	public void run() {
		outer.accountDao.replaceAccount(outer.account);
	}
}
