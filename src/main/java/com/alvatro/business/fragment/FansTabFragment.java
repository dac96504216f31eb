/*
 * Hosts the fans screen: a header with title, search and message buttons over a two-tab
 * RadioGroup, with both tab fragments placed in R.id.fragment_content. onActivityCreated() binds
 * the header views, fills the fragments array from the activity's support fragment manager or with
 * new instances, and shows tab 0. Tab changes go to FansTabCheckListener. Each tab fragment is
 * added to the manager once under its class-name tag; after that showTab() only shows one fragment
 * and hides the other.
 */
package com.alvatro.business.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvatro.business.R;
import com.alvatro.business.stat.StatReporter;

/**
 * Hosts two tabs. Index 0 is FansListFragment and index 1 is FansTableFragment; both are created
 * once in onActivityCreated() and kept in fragments.
 */
public class FansTabFragment extends Fragment {
    View rootView;
    TextView headText;
    TextView searchButton;
    RadioGroup tabGroup;
    /**
     * Kept matched to the fragment manager by tag, so a tab fragment that is already attached is
     * reused rather than added again.
     */
    Fragment[] fragments = new Fragment[2];

    public static FansTabFragment newInstance() {
        return new FansTabFragment();
    }

    private void initViews() {
        headText = (TextView) rootView.findViewById(R.id.headText);
        searchButton = (TextView) rootView.findViewById(R.id.tvsreach);
        searchButton.setOnClickListener(new FansInfoClickListener(this));
        rootView.findViewById(R.id.imgRight).setOnClickListener(new MessageSendClickListener(this));
        tabGroup = (RadioGroup) rootView.findViewById(R.id.radioGrop);
        tabGroup.setOnCheckedChangeListener(new FansTabCheckListener(this));
    }

    /**
     * Uses the activity's platform FragmentManager, while the tabs use the support one.
     */
    public void showMessageDialog() {
        MessageSendDialogFragment dialog = new MessageSendDialogFragment();
        dialog.show(getActivity().getFragmentManager(), "messSendDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fans_tab_layout, null);
        return rootView;
    }

    public void showTab(int index) {
        // add the tab's fragment on first use, then show it and hide the other one
        if (index == 0) {
            // Checking the tag in the manager means a fragment that is already attached, including
            // one restored after recreation, is not added a second time.
            if (getActivity().getSupportFragmentManager().findFragmentByTag(FansListFragment.class.getName()) == null) {
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, fragments[index], FansListFragment.class.getName()).commit();
            }
        } else if (index == 1) {
            if (getActivity().getSupportFragmentManager().findFragmentByTag(FansTableFragment.class.getName()) == null) {
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, fragments[index], FansTableFragment.class.getName()).commit();
            }
        }
        // Show and hide are separate transactions, and commit() queues them rather than running
        // them at once. For example, showTab(1) shows fragments[1] and hides fragments[0].
        getActivity().getSupportFragmentManager().beginTransaction().show(fragments[index]).commit();
        getActivity().getSupportFragmentManager().beginTransaction().hide(fragments[index == 0 ? 1 : 0]).commit();
        // Tab 0 shows the search button and hides the header title; tab 1 does the reverse.
        if (index == 0) {
            headText.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
        } else {
            headText.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // fragments must be filled before showTab(0) reads them; after recreation the restored
        // ones are taken.
        fragments[0] = getActivity().getSupportFragmentManager().findFragmentByTag(FansListFragment.class.getName());
        fragments[1] = getActivity().getSupportFragmentManager().findFragmentByTag(FansTableFragment.class.getName());
        if (fragments[0] == null) fragments[0] = new FansListFragment();
        if (fragments[1] == null) fragments[1] = new FansTableFragment();
        showTab(0);
        // Logged once per onActivityCreated(), not on tab changes.
        StatReporter.getInstance().logEvent("1003", "13_0_0_0_2");
    }
}
