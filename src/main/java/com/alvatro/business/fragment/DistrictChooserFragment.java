/*
 * Lists the business areas of the signed-in account's city and lets the user pick one.
 * onActivityCreated() reads the account, sets up the head and list, then requests areas by the
 * account's city code; reload() repeats that request. A 200 response with rows fills the adapter,
 * and the adapter's count, not the response, decides between the empty and content views.
 */
package com.alvatro.business.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.adapter.BussAreaAdapter;
import com.alvatro.business.bean.AccountBean;
import com.alvatro.business.bean.BussAreaBean;
import com.alvatro.business.request.BussAreaListRequest;
import com.alvatro.business.widget.HeadView;

import java.util.List;

/**
 * @Title: DistrictChooserFragment.java
 * @Package com.alvatro.business.fragment
 * @Description: 选择商户商圈列表Fragment
 */
public class DistrictChooserFragment extends BaseFragment {
    ListView listView;
    /**
     * Replaced by any non-null list from a 200 response, even an empty one, while the adapter
     * keeps its previous rows in that case.
     */
    List<BussAreaBean> districts;
    BussAreaAdapter adapter;
    /**
     * Read in onActivityCreated() before loadDistricts, which needs it non-null to get the city code.
     */
    AccountBean account;

    @Override
    protected void reload() {
        loadDistricts();
    }

    @Override
    protected void inflateContent(LayoutInflater inflater) {
        // contentView must be set before onCreateView(...) continues, and the head must stay enabled because
        // onActivityCreated() casts headView to HeadView.
        contentView = inflater.inflate(R.layout.normal_listview_choose_layout, null);
        setShowHead(true);
        setCanLoadMore(false);
        super.inflateContent(inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be read before loadDistricts() below, which calls getCityCode() on it.
        account = AccountManager.getInstance().getAccount();

        ((HeadView) headView).setTitle(getString(R.string.business_district));
        ((HeadView) headView).setLeftImage(R.drawable.button_back_bg);
        ((HeadView) headView).setOnClickListener(new DistrictChooserBackListener(this));

        listView = (ListView) contentView.findViewById(R.id.listview);
        adapter = new BussAreaAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AreaItemClickListener(this));

        loadDistricts();

    }

    @Override
    public void onError(VolleyError error, Object tag) {
        super.onError(error, tag);
        // An error after rows were shown keeps them; the empty view appears only when nothing has
        // loaded.
        if (getActivity() != null) {
            if (adapter.getCount() <= 0)
                showEmpty();
        }
    }

    @Override
    public void onSuccess(Object data, Object tag, boolean fresh) {
        super.onSuccess(data, tag, fresh);

        if (getActivity() != null) {
            int code = ((BussAreaListRequest) tag).getCode();
            if (code == 200 && data != null) {
                @SuppressWarnings("unchecked")
                List<BussAreaBean> list = (List<BussAreaBean>) data;
                districts = list;
                if (districts != null && districts.size() > 0) {
                    adapter.setAreas(districts);
                    adapter.notifyDataSetChanged();
                }
            }

            // Example: a reload that returns an empty list after earlier rows still shows content,
            // since the adapter kept them.
            if (adapter.getCount() <= 0) {
                showEmpty();
            } else {
                showContent();
            }
        }
    }

    private void loadDistricts() {
        // Sets no loading state itself, so the view changes only when onSuccess or onError runs.
        BussAreaListRequest.queryByRegion(account.getCityCode(), this).enqueue();
    }
}
