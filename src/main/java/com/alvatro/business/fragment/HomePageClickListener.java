/*
 * Header listener for the account page. The left action opens WebViewActivity on
 * ApiUrls.merchantDetailsUrl, titled with the user home page string, and logs a stat event.
 */
package com.alvatro.business.fragment;

import android.view.View;

import com.alvatro.business.R;
import com.alvatro.business.activity.WebViewActivity;
import com.alvatro.business.request.ApiUrls;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.widget.HeadClickListener;

class HomePageClickListener implements HeadClickListener {
    final AccountFragment fragment;

    HomePageClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftClick(View v) {
        WebViewActivity.start(
                fragment.getActivity(),
                fragment.getString(R.string.user_home_page),
                ApiUrls.merchantDetailsUrl
        );
        StatReporter.getInstance().logEvent("1003", "14_1_0_1_0");
    }

    /**
     * The right action does nothing, but HeadClickListener still requires the method.
     */
    @Override
    public void onRightClick(View v) {

    }
}
