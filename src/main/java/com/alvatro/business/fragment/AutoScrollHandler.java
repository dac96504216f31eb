package com.alvatro.business.fragment;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the fragment weakly so pending messages do not keep it alive. A cleared reference or a
 * null getActivity() drops the message, which also ends the scroll loop.
 */
public class AutoScrollHandler extends Handler {

	WeakReference<HomeFragment> fragmentRef;

	public AutoScrollHandler(HomeFragment fragment) {
		fragmentRef = new WeakReference<HomeFragment>(fragment);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		HomeFragment fragment = fragmentRef.get();
		if (fragment != null && fragment.getActivity() != null) {
			switch (msg.what) {
			case 1:
				fragment.scrollToNext();
				break;

			default:
				break;
			}
		}
	}

}
