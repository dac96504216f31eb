/*
 * Shows a fixed about screen: a header with a back button, the app name with its version, and two
 * tappable rows. The hot-line row starts a call to a fixed number, and the feedback row opens
 * FeedbackActivity. Each tap also logs a stat event through StatReporter. Nothing is loaded from
 * the network, so reload has no work to do.
 */
package com.alvatro.business.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alvatro.business.R;
import com.alvatro.business.activity.FeedbackActivity;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.util.AppUtil;
import com.alvatro.business.widget.HeadClickListener;
import com.alvatro.business.widget.HeadView;

public class AboutFragment extends BaseFragment implements OnClickListener {

    @Override
    protected void reload() {
    }

    @Override
    protected void inflateContent(LayoutInflater inflater) {
        // The layout is inflated with no parent, and the header and load-more flags are set before
        // the call to super.inflateContent.
        contentView = inflater.inflate(R.layout.fragment_about_layout, null);
        setShowHead(true);
        setCanLoadMore(false);
        super.inflateContent(inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((HeadView) headView).setTitle(getString(R.string.guanyuwomen));
        ((HeadView) headView).setLeftImage(R.drawable.button_back_bg);
        ((HeadView) headView).setOnClickListener(new HeadClickListener() {

            @Override
            public void onLeftClick(View v) {
                getActivity().finish();
            }

            @Override
            public void onRightClick(View v) {

            }
        });

        TextView versionText = (TextView) contentView.findViewById(R.id.tvVersionName);
        // Joins the app name and the version name with one space, so a name "Shop" at version
        // "2.1" reads "Shop 2.1".
        versionText.setText(getString(R.string.app_name) + " " + AppUtil.getVersionName(getActivity()));

        // Both rows use this fragment as their listener, and onClick tells them apart by view id.
        contentView.findViewById(R.id.tvHotLine).setOnClickListener(this);
        contentView.findViewById(R.id.tvfeedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvHotLine:
                // ACTION_CALL places the call directly rather than only opening the dialer with
                // the number filled in.
                Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100"));
                startActivity(dialIntent);
                StatReporter.getInstance().logEvent("1003", "14_3_0_3_0");
                break;
            case R.id.tvfeedback :
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                StatReporter.getInstance().logEvent("1003", "14_4_0_1_0");
                break;
        }
    }

}
