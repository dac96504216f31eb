package com.alvatro.business.account;

import com.alvatro.business.bean.AccountBean;

/**
 * Listeners hear before the row is replaced, so a database read from a listener may still see the
 * old row.
 */
class ApplyAccountTask implements Runnable{
	final AccountManager outer;
	final AccountBean account;

	ApplyAccountTask(AccountManager outer, AccountBean account) {
		this.outer = outer;
		this.account = account;
	}
	@Override
	public void run() {
		outer.notifyUpdated(account);
		outer.accountDao.replaceAccount(account);
	}
}
