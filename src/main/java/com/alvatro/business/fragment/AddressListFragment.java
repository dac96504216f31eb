/*
 * Lists cities in a ListView and hands the user's choice back to the caller. When the activity is
 * created, the header and a CityAdapter are set up and CityListRequest.queryCities is enqueued
 * with this fragment as the callback. onSuccess fills the adapter, and onError falls back to the
 * empty view. Picking a city goes through CityAreaSelectListener, which finishes the activity with
 * the result.
 */
package com.alvatro.business.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.adapter.CityAdapter;
import com.alvatro.business.bean.CityBean;
import com.alvatro.business.request.CityListRequest;
import com.alvatro.business.widget.HeadView;

import java.util.List;

public class AddressListFragment extends BaseFragment {
    ListView listView;
    CityAdapter adapter;
    List<CityBean> cityList;

    private void initViews() {
        ((HeadView)this.headView).setTitle(getString(R.string.address_info));
        ((HeadView)this.headView).setLeftImage(R.drawable.button_back_bg);
        ((HeadView)this.headView).setOnClickListener(new AddressBackListener(this));
        this.listView = ((ListView)contentView.findViewById(R.id.listview));
        this.adapter = new CityAdapter(getActivity(), new CityAreaSelectListener(this));
        this.listView.setAdapter(this.adapter);
        loadCities();
    }

    private void loadCities() {
    	// The fragment is the callback, so the reply comes to onSuccess or onError with the
    	// request itself as the tag. reload reissues the same query.
    	CityListRequest.queryCities(this).enqueue();
    }

    @Override
    protected void reload() {
        loadCities();
    }

    @Override
    protected void inflateContent(LayoutInflater inflater) {
        this.contentView = inflater.inflate(
        	R.layout.normal_listview_choose_layout, null);
        setShowHead(true);
        setCanLoadMore(false);
        super.inflateContent(inflater);
    }

    @Override
    public void onError(VolleyError error, Object tag) {
        super.onError(error, tag);
        // The empty view appears only when nothing is listed yet, so a failed refresh keeps any
        // cities already on screen.
        if ((getActivity() != null) && (this.adapter.getCount() == 0))
            showEmpty();
    }

    @Override
    public void onSuccess(Object data, Object tag,
	    boolean fresh) {
    	try {
    		if (getActivity() == null)
    			return;
			// A tag of any other type throws ClassCastException here, which the catch below
			// prints.
			CityListRequest cityListRequest = (CityListRequest)tag;
			if (cityListRequest.getCode() == 200) {
				if (data != null) {
					cityList = (List<CityBean>)data;
					// A null or empty list leaves the adapter's earlier cities in place instead of
					// clearing them.
					if ((cityList != null) && (cityList.size() > 0)) {
						adapter.setCities(cityList);
						adapter.notifyDataSetChanged();
					}
				}
			}
			// This depends on the adapter, not on this reply: a non-200 code after an earlier good
			// load still shows content.
			if (adapter.getCount() == 0)
				showEmpty();
			else {
				showContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }
}
