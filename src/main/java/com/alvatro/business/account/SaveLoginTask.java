/*
 * Records a login for an account already stored: it resets the other accounts for the merchant
 * code, then sets that row's ticket and status to 1.
 */
package com.alvatro.business.account;

class SaveLoginTask implements Runnable {
	final AccountManager manager;
	final String merchantCode;
	final String ticket;
	
	SaveLoginTask(AccountManager manager, String merchantCode, String ticket) {
		this.manager = manager;
		this.merchantCode = merchantCode;
		this.ticket = ticket;
	}
	@Override
	public void run() {
		manager.accountDao.resetOtherAccounts(merchantCode);
		manager.accountDao.updateTicketAndStatus(merchantCode, ticket, 1);
	}
}
