/*
 * Watches the message field of MessageSendDialogFragment and toggles its send button after every
 * edit.
 */
package com.alvatro.business.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Enables the send button only while the message has text other than spaces.
 */
class InputTextWatcher implements TextWatcher {
	final MessageSendDialogFragment fragment;

	InputTextWatcher(MessageSendDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// trim() makes a message of only spaces or newlines count as empty, e.g. "  " disables
		// send while " a " enables it.
		fragment.sendView.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
	}
}
