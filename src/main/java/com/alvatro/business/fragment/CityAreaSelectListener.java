/*
 * Callback from the CityAdapter used by AddressListFragment: it returns the selected city to the
 * caller and closes the city list activity.
 */
package com.alvatro.business.fragment;

import android.app.Activity;
import android.content.Intent;

import com.alvatro.business.activity.AccountInfoActivity;
import com.alvatro.business.bean.CityAreaBean;
import com.alvatro.business.widget.CityAreaCallback;

class CityAreaSelectListener implements CityAreaCallback {
    final AddressListFragment owner;
    
    CityAreaSelectListener(AddressListFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onCitySelected(CityAreaBean cityAreaBean) {
        // The chosen city goes back as extra "city" with RESULT_OK, then the picker
        // closes.
        Intent intent = new Intent(owner.getActivity(), AccountInfoActivity.class);
        // The AccountInfoActivity component named in this intent is not started; the intent only
        // carries the city back through setResult.
        intent.putExtra("city", cityAreaBean);
        owner.getActivity().setResult(Activity.RESULT_OK, intent);
        owner.getActivity().finish();
    }
}
