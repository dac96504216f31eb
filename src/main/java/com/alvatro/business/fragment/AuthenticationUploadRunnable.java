/*
 * Encodes the fragment's bitmap as Base64 JPEG and enqueues an upload to "/merchant/identify" with
 * the account ticket, reporting back to the fragment.
 */
package com.alvatro.business.fragment;

import android.util.Base64;

import com.alvatro.business.account.AccountManager;
import com.alvatro.business.request.AvatarUploadRequest;
import com.alvatro.business.util.ImageUtil;

class AuthenticationUploadRunnable implements Runnable {

	final AuthenticationFragment owner;

	AuthenticationUploadRunnable(AuthenticationFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// owner.bitmap is read when the task runs, not when it is posted, so the upload uses the
		// image current at that moment.
		String avatar = Base64.encodeToString(
				ImageUtil.toJpegBytes(owner.bitmap), Base64.DEFAULT);
		new AvatarUploadRequest(AccountManager.getInstance()
				.getAccount().getTicket(), avatar,
				"/merchant/identify", owner).enqueue();
	}

}
