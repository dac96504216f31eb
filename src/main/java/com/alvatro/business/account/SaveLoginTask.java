package com.alvatro.business.account;

/**
 * Background write for a known merchant: other accounts are reset, then only ticket and status 1
 * are stored.
 */
class SaveLoginTask implements Runnable {
	final AccountManager outer;
	final String merchantCode;
	final String ticket;
	
	SaveLoginTask(AccountManager outer, String merchantCode, String ticket) {
		this.outer = outer;
		this.merchantCode = merchantCode;
		this.ticket = ticket;
	}
	@Override
	public void run() {
		outer.accountDao.resetOtherAccounts(merchantCode);
		outer.accountDao.updateTicketAndStatus(merchantCode, ticket, 1);
	}
}
