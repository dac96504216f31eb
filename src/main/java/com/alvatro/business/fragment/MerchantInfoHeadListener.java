/*
 * Header handler for MerchantInfoFragment. The left button goes through confirmExit. The right
 * button validates the form, shows the progress dialog and geocodes the address; the save then
 * continues in the fragment's onSuccess.
 */
package com.alvatro.business.fragment;

import android.app.ProgressDialog;
import android.view.View;

import com.alvatro.business.R;
import com.alvatro.business.request.LocationRequest;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.util.AppUtil;
import com.alvatro.business.widget.HeadClickListener;

class MerchantInfoHeadListener implements HeadClickListener {

	final MerchantInfoFragment owner;

	MerchantInfoHeadListener(MerchantInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onLeftClick(View view) {
		owner.confirmExit();
	}

	@Override
	public void onRightClick(View view) {
		if(owner.validateAndCollect()){	
			//如果存地址需要转化成坐标后才能存，所以先去请求坐标
			owner.progressDialog = ProgressDialog.show(owner.getActivity(), null, owner.getString(R.string.loading));
			// The "/" and spaces are removed before geocoding. For example, "P Q/12 Main" becomes
			// "PQ12Main".
			LocationRequest.forAddress(owner.account.getAddress().replace("/", "").replace(" ", ""), owner).start();
			//隐藏软键盘
			AppUtil.hideKeyboard(owner.getActivity(), null);
		}
		// Logged on every tap, even when validation fails.
		StatReporter.getInstance().logEvent("1003", "14_2_0_2_0");
		
	}
}
