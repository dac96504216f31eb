/*
 * Binds PublishMarketFragment's head bar: left closes the host activity and right asks the
 * fragment to confirm deleting the current market entry.
 */
package com.alvatro.business.fragment;

import android.view.View;

import com.alvatro.business.widget.HeadClickListener;

class PublishMarketHeadListener implements HeadClickListener {

    final PublishMarketFragment fragment;

    PublishMarketHeadListener(PublishMarketFragment fragment) {

        this.fragment = fragment;
    }


    @Override
    public void onLeftClick(View v) {
        fragment.getActivity().finish();
    }

    @Override
    public void onRightClick(View v) {
        // marketInfo is null for a new entry. The delete icon is only set in edit mode.
        fragment.confirmDelete(fragment.marketInfo);
    }
}
