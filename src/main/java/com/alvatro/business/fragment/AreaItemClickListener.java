/*
 * Item-click listener for DistrictChooserFragment's list: it sends the tapped row's area back to
 * the caller and closes the picker activity.
 */
package com.alvatro.business.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alvatro.business.activity.AccountInfoActivity;
import com.alvatro.business.bean.BussAreaBean;

class AreaItemClickListener implements AdapterView.OnItemClickListener {
    final DistrictChooserFragment owner;

    AreaItemClickListener(DistrictChooserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chosen area goes back as extra "area" with RESULT_OK. setResult hands
        // the extras to whoever started this activity.
        Intent intent = new Intent(this.owner.getActivity(), AccountInfoActivity.class);
        // Reads the owner's package-visible adapter. The item at the clicked position must be a
        // BussAreaBean, or the cast throws.
        BussAreaBean bussAreaBean = (BussAreaBean) this.owner.adapter.getItem(position);
        intent.putExtra("area", bussAreaBean);
        this.owner.getActivity().setResult(Activity.RESULT_OK, intent);
        this.owner.getActivity().finish();
    }
}
