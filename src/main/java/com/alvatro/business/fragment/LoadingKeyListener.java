/*
 * Key handler for the publish progress dialog. It swallows the back key so the dialog stays until
 * resetLoading dismisses it, and lets every other key pass through.
 */
package com.alvatro.business.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class LoadingKeyListener implements DialogInterface.OnKeyListener {

    final PublishMarketFragment fragment;

    LoadingKeyListener(PublishMarketFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
