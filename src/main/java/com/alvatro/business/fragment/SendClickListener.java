/*
 * Send button handler that passes the current input text, unchanged and possibly empty, to
 * MessageSendDialogFragment.sendMessage.
 */
package com.alvatro.business.fragment;

import android.view.View;

class SendClickListener implements View.OnClickListener {
    final MessageSendDialogFragment fragment;

    SendClickListener(MessageSendDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.sendMessage(fragment.inputEdit.getText().toString());
    }
}
