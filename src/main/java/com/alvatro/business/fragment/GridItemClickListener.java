/*
 * Maps taps on the home grid by position, 0 to 5, to app screens and logs a stat event for each;
 * other positions do nothing. Every case catches any exception and only prints it. So if the
 * activity cannot be cast to MainTabActivity, or the account is missing, that tap just ends.
 */
package com.alvatro.business.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.alvatro.business.R;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.activity.MainTabActivity;
import com.alvatro.business.activity.WebViewActivity;
import com.alvatro.business.request.ApiUrls;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.util.UiHelper;

class GridItemClickListener implements AdapterView.OnItemClickListener {
	final HomeFragment home;

	GridItemClickListener(HomeFragment home) {
		this.home = home;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			try {
				// 发送优惠券
				StatReporter.getInstance().logEvent("1003", "11_1_0_1_0");
				// An empty merchant name shows the complete-info tip instead of opening the coupon
				// screen. The stat event has already been logged either way.
				if (StringUtils.isEmpty(AccountManager.getInstance()
						.getAccount().getMerchantName())) {
					// 还没完善信息
					UiHelper.showPerfectInfoTip(home.getActivity());
				} else {
					((MainTabActivity) home.getActivity()).openSendCoupon();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				StatReporter.getInstance().logEvent("1003", "12_0_0_0_4");
				((MainTabActivity) home.getActivity())
						.checkTab(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			// Here and in cases 3 to 5 the event is logged after navigation, so a failure while
			// opening the screen skips the event. Case 1 logs first.
			try {
				((MainTabActivity) home.getActivity())
						.checkTab(3);
				StatReporter.getInstance().logEvent("1003", "12_0_0_0_2");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				// 口碑管理
				WebViewActivity.start(home.getActivity(), "口碑",
						ApiUrls.commentListUrl);
				StatReporter.getInstance().logEvent("1003", "12_0_0_0_1");
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 4:// 消息中心
			try {
				WebViewActivity.start(home.getActivity(), "",
						ApiUrls.messageListUrl);
				StatReporter.getInstance().logEvent("1003", "12_1_0_0_0");
				// Makes onResume() reload the counts and the message red dot when the home page resumes.
				home.needRefresh = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 5:
			try {
				// 我的主页
				WebViewActivity.start(
						home.getActivity(),
						home.getString(R.string.user_home_page),
						ApiUrls.merchantDetailsUrl);
				StatReporter.getInstance().logEvent("1003", "14_1_0_2_0");
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}

}
