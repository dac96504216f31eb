/*
 * Header listener for AddressListFragment: the left (back) button finishes the hosting activity,
 * and the right button does nothing.
 */
package com.alvatro.business.fragment;

import android.view.View;

import com.alvatro.business.widget.HeadClickListener;

class AddressBackListener implements HeadClickListener {
    final AddressListFragment owner;

    AddressBackListener(AddressListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLeftClick(View view) {
    	owner.getActivity().finish();
    }
    
    @Override
    public void onRightClick(View view) {
    	
    }
}
