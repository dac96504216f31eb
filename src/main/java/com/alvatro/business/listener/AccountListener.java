package com.alvatro.business.listener;

import com.alvatro.business.bean.AccountBean;

/**
 * 当帐户信息更新或被清空时使用的监听接口，供Observable使用
 * 
 */
public interface AccountListener {

	/**
	 * 帐户信息加载后回调监听接口
	 * @param account
	 */
	void onAccountLoaded(AccountBean account);
	
	/**
	 * 帐户信息更新回调监听接口
	 * @param account
	 */
	void onAccountUpdated(AccountBean account);
	
	/**
	 * 帐户信息清空后回调监听接口
	 * @param account
	 */
	void onAccountCleared(AccountBean account);
	
}
