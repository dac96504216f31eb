/*
 * Opens FansInfoActivity for a tapped grid item of FansListFragment. The matching entry of the
 * owner's fans list goes in as a serializable "bean" extra, and a statistics event is logged
 * afterwards.
 */
package com.alvatro.business.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alvatro.business.activity.FansInfoActivity;
import com.alvatro.business.stat.StatReporter;

class FansItemClickListener implements AdapterView.OnItemClickListener {
    final FansListFragment owner;

    FansItemClickListener(FansListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(owner.getActivity(), FansInfoActivity.class);
        Bundle bundle = new Bundle();
        // position indexes owner.fans directly, which lines up because the grid's adapter is built
        // over that same list in FansListFragment.onActivityCreated().
        bundle.putSerializable("bean", owner.fans.get(position));
        intent.putExtras(bundle);
        owner.startActivity(intent);
        StatReporter.getInstance().logEvent("1003", "13_1_0_2_0");
    }
}
