package com.alvatro.business.account;

import com.alvatro.business.bean.AccountBean;

/**
 * Background write for a merchant not yet stored: other accounts are reset first, then this one is
 * inserted.
 */
class SaveAccountTask implements Runnable{
	final AccountBean account;
	final AccountManager outer;
	
	SaveAccountTask(AccountManager outer, AccountBean account) {
		this.outer = outer;
		this.account = account;
	}
	@Override
	public void run() {
		outer.accountDao.resetOtherAccounts(account.getMerchantCode());
		outer.accountDao.insertAccount(account);
	}
}
