package com.alvatro.business.fragment;

import android.view.View;

import com.alvatro.business.R;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.widget.HeadClickListener;

/**
 * Head buttons for CommodityEditFragment. Left leaves through finishWithResult, so an earlier save
 * or delete still reports RESULT_OK.
 */
class CommodityHeadListener implements HeadClickListener {
    final CommodityEditFragment owner;

    CommodityHeadListener(CommodityEditFragment paramCommodityEditFragment) {
        this.owner = paramCommodityEditFragment;
    }

    @Override
    public void onLeftClick(View paramView) {
        owner.finishWithResult();
    }

    @Override
    public void onRightClick(View paramView) {
        String str = owner.introduceEdit.getTag().toString();
        // a saved product is deleted after confirmation; an unsaved one is just cleared
        if (!StringUtils.isEmpty(str)) {
            // The confirm handler gets the dialog and the product id. The delete stat is logged
            // when the dialog opens, not on confirmation.
            ConfirmDialog localConfirmDialog = new ConfirmDialog(owner.getActivity());
            localConfirmDialog.show();
            localConfirmDialog.contentView.setText(R.string.delete_hit);
            localConfirmDialog.yesView.setOnClickListener(new ConfirmClickListener(this,
                localConfirmDialog, str));
            StatReporter.getInstance().logEvent("1003", "14_1_2_0_2");
        } else {
            owner.resetForm();
        }
    }
}
