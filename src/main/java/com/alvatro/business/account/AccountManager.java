/*
 * Holds the current merchant account in memory, writes changes through AccountDao on the
 * application's serial executor, and tells registered AccountListener observers what changed.
 * getInstance builds one shared manager, and its constructor loads the logged-in account from the
 * DAO. login sets the ticket and status 1, queues a save, posts a loaded notice to the main
 * thread, then enqueues a MerchantInfoRequest. onSuccess merges that result while keeping the
 * local status and ticket, and queues a write-back. The task classes read the package-private
 * account and accountDao fields directly when they run, so they see the account as it is at run
 * time.
 */
package com.alvatro.business.account;

import android.database.Observable;

import com.android.volley.VolleyError;
import com.alvatro.business.bean.AccountBean;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.db.AccountDao;
import com.alvatro.business.listener.AccountListener;
import com.alvatro.business.request.MerchantInfoRequest;
import com.alvatro.business.request.ResultCallback;
import com.alvatro.business.util.SerialExecutor;

public class AccountManager extends Observable<AccountListener> implements ResultCallback {
	
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed manager
	 * to other threads.
	 */
	private static volatile AccountManager instance = null;

	AccountBean account = new AccountBean();

	AccountDao accountDao = AccountDao.getInstance();

	private SerialExecutor executor = UhuiApplication.getTaskExecutor();
	
	public AccountManager(){
		// Can leave account null when the DAO returns null; getAccount replaces a null account
		// with an empty bean.
		account = accountDao.getLoggedInAccount();
	}

	public static AccountManager getInstance() {
		if (instance == null){
			synchronized (AccountManager.class) {
				if(instance == null) {
					instance = new AccountManager();
				}
			}
		}
		
		return instance;
	}

	public AccountBean findAccount(String merchantCode) {
		return accountDao.getAccountByMerchantCode(merchantCode);
	}

	@Override
	public void onError(VolleyError error, Object request) {

	}

	public void saveAccount(AccountBean account) {
		if (account != null) {
			this.account = account;
			executor.execute(new ApplyAccountTask(this, account));
		}
	}

	@Override
	public void onSuccess(Object response, Object request, boolean responseUpdated) {
		try {
			if (request instanceof MerchantInfoRequest && response != null) {
				AccountBean account = (AccountBean) response;
				// The merchant-info result takes status and ticket from the current account, so
				// the refresh keeps the login state instead of overwriting it.
				account.setStatus(this.account.getStatus());
				account.setTicket(this.account.getTicket());
				this.account = account;
				executor.execute(new RefreshAccountTask(this));
				notifyUpdated(this.account);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void login(String merchantCode, String ticket) {
		try {
			AccountBean account = findAccount(merchantCode);
			if (account == null) {
				account = new AccountBean();
				account.setMerchantCode(merchantCode);
				account.setTicket(ticket);
				account.setStatus(1);
				this.account = account;
				executor.execute(new SaveAccountTask(this, account));
			} else {
				this.account = account;
				this.account.setMerchantCode(merchantCode);
				this.account.setTicket(ticket);
				this.account.setStatus(1);
				executor.execute(new SaveLoginTask(this, merchantCode, ticket));
			}

			// Listeners hear onAccountLoaded on the main thread, while the save runs on the
			// executor, so the notice can come before the row is written.
			UhuiApplication.postOnMainThread(new NotifyAccountTask(this));
			requestMerchantInfo(ticket);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public AccountBean getAccount() {
		if(account == null){
			account = new AccountBean();
		}
		return account;
	}
	
	public void notifyUpdated(AccountBean account){
		// Holds the Observable's own observer list lock, so registering or unregistering cannot
		// change the list during the loop.
		synchronized (mObservers) {
			for (AccountListener l : mObservers) {
				l.onAccountUpdated(account);
			}
		}
	}
	
	public void updateLogoImage(String imagePath) {
		executor.execute(new UpdateLogoTask(this, imagePath));
	}
	
	public void logout(){
		if(account != null){
			account.setStatus(0);
			executor.execute(new LogoutTask(this));
		}
	}

	public void notifyLoggedIn(AccountBean account) {
		synchronized (mObservers) {
			for (AccountListener l : mObservers) {
				l.onAccountLoaded(account);
			}
		}
	}

	public void requestMerchantInfo(String ticket) {
		MerchantInfoRequest request = MerchantInfoRequest.create(this);
		request.enqueue();
	}
	
	public void notifyLoggedOut(AccountBean account){
		synchronized (mObservers) {
			for (AccountListener l : mObservers) {
				l.onAccountCleared(account);
			}
		}
	}

}
