package com.alvatro.business.fragment;

import android.content.Intent;

import com.alvatro.business.activity.AccountInfoActivity;
import com.alvatro.business.bean.CityAreaBean;
import com.alvatro.business.widget.CityAreaCallback;

class CityAreaSelectListener implements CityAreaCallback {
    final AddressListFragment owner;
    
    CityAreaSelectListener(AddressListFragment paramAddressListFragment) {
        owner = paramAddressListFragment;
    }
    
    @Override
    public void onCitySelected(CityAreaBean cityAreaBean) {
        // The chosen city goes back as extra "city" with result -1 (RESULT_OK), then the picker
        // closes.
        Intent i = new Intent(owner.getActivity(), AccountInfoActivity.class);
        i.putExtra("city", cityAreaBean);
        owner.getActivity().setResult(-1, i);
        owner.getActivity().finish();
    }
}
