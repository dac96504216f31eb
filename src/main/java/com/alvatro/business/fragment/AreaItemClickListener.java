package com.alvatro.business.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alvatro.business.activity.AccountInfoActivity;
import com.alvatro.business.bean.BussAreaBean;

class AreaItemClickListener implements AdapterView.OnItemClickListener {
    final DistrictChooserFragment owner;

    AreaItemClickListener(DistrictChooserFragment paramAccountInfoFragment) {
        this.owner = paramAccountInfoFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int position, long paramLong) {
        // The chosen area goes back as extra "area" with result -1 (RESULT_OK). setResult hands
        // the extras to whoever started this activity.
        Intent localIntent = new Intent(this.owner.getActivity(), AccountInfoActivity.class);
        BussAreaBean bussAreaBean = (BussAreaBean) this.owner.adapter.getItem(position);
        localIntent.putExtra("area", bussAreaBean);
        this.owner.getActivity().setResult(-1, localIntent);
        this.owner.getActivity().finish();
    }
}
