/*
 * Click handler that only dismisses its ConfirmDialog; ConfirmDialog attaches it to the cancel
 * button.
 */
package com.alvatro.business.fragment;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    private final ConfirmDialog dialog;

    DismissClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
