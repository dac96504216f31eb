/*
 * Header listener for CommodityEditFragment. Back goes through finishWithResult, and the right
 * (delete) button either asks before deleting the saved product or clears an unsaved form.
 */
package com.alvatro.business.fragment;

import android.view.View;

import com.alvatro.business.R;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.widget.HeadClickListener;

class CommodityHeadListener implements HeadClickListener {
    final CommodityEditFragment owner;

    CommodityHeadListener(CommodityEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLeftClick(View view) {
        owner.finishWithResult();
    }

    @Override
    public void onRightClick(View view) {
        // The edit field's tag holds the product id, and it is empty for a product that has not
        // been saved yet.
        String productId = owner.introduceEdit.getTag().toString();
        // a saved product is deleted after confirmation; an unsaved one is just cleared
        if (!StringUtils.isEmpty(productId)) {
            ConfirmDialog confirmDialog = new ConfirmDialog(owner.getActivity());
            confirmDialog.show();
            confirmDialog.contentView.setText(R.string.delete_hit);
            // ConfirmClickListener receives this listener, the dialog and the id, so the yes
            // button acts on this product.
            confirmDialog.yesView.setOnClickListener(new ConfirmClickListener(this,
                confirmDialog, productId));
            StatReporter.getInstance().logEvent("1003", "14_1_2_0_2");
        } else {
            owner.resetForm();
        }
    }
}
