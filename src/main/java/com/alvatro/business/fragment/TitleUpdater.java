package com.alvatro.business.fragment;

import com.alvatro.business.R;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.util.StringUtils;

class TitleUpdater implements Runnable {
	final HomeFragment home;

	TitleUpdater(HomeFragment home) {
		this.home = home;
	}

	/**
	 * Runs one second after scheduling. The title becomes app name, "-", category name only if
	 * getActivity(), the header and a non-empty category all exist. Otherwise the old title stays.
	 */
	@Override
	public void run() {
		if (home.getActivity() != null && home.headText != null) {
			if (AccountManager.getInstance().getAccount() != null
					&& !StringUtils.isEmpty(AccountManager
							.getInstance().getAccount().getCategoryName())) {
				home.headText.setText(home.getString(R.string.app_name)
						+ "-"
						+ AccountManager.getInstance().getAccount()
								.getCategoryName());
			}
		}
	}

}
