/*
 * Dialog for typing and broadcasting a message. The send button starts disabled, InputTextWatcher
 * is attached to the input, and SendClickListener calls sendMessage, which shows a spinner and
 * enqueues a BroadcastMessageRequest with this fragment as callback. onSuccess or onError then
 * closes the spinner and reports the result; a touch above the bottom panel dismisses the dialog.
 */
package com.alvatro.business.fragment;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alvatro.business.R;
import com.alvatro.business.request.BroadcastMessageRequest;
import com.alvatro.business.request.ResultCallback;
import com.alvatro.business.util.AppUtil;
import com.alvatro.business.util.UiHelper;

public class MessageSendDialogFragment extends DialogFragment implements ResultCallback {
	View rootView;
	TextView sendView;
	EditText inputEdit;
	/**
	 * Held so the request callbacks can close the spinner that sendMessage opened.
	 */
	ProgressDialog progressDialog;

	/**
	 * Each call opens a new spinner and replaces the field; the reply arrives later through
	 * onSuccess or onError.
	 */
	final void sendMessage(String message) {
		progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading));
		BroadcastMessageRequest.createBroadcast(message, this).enqueue();
	}

	@Override
	public void onError(final com.android.volley.VolleyError error, final Object request) {
		// The reply can arrive after the fragment has left its activity; getActivity is then null
		// and nothing is shown or dismissed.
		if (getActivity() != null) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			UiHelper.showToast(getActivity(), getString(R.string.network_connection_msg));
		}
	}

	@Override
	public void onSuccess(final Object result, final Object request, final boolean isCache) {
		if (getActivity() != null) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (request instanceof BroadcastMessageRequest) {
				BroadcastMessageRequest broadcastRequest = (BroadcastMessageRequest) request;
				// Only code 200 counts as sent: the input is cleared, the dialog closed and a
				// success toast shown; any other code shows the server's message.
				if (broadcastRequest.getCode() == 200) {
					inputEdit.setText("");
					this.dismiss();
					UiHelper.showToastRes(getActivity(), R.string.success);
				} else {
					UiHelper.showToast(getActivity(), broadcastRequest.getMessage());
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Window setup has to run here, before the content view is attached: no title bar,
		// keyboard shown at once, and a transparent background so the layout draws its own panel.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
		rootView = inflater.inflate(R.layout.pupop_mess_send_layout, container);
		rootView.setOnTouchListener(new RootTouchListener(this));

		inputEdit = (EditText) rootView.findViewById(R.id.edSend);
		inputEdit.addTextChangedListener(new InputTextWatcher(this));

		sendView = (TextView) rootView.findViewById(R.id.tvSend);
        sendView.setOnClickListener(new SendClickListener(this));
		// Starts disabled; turning it on is left to the watcher attached to the input.
		sendView.setEnabled(false);

		return rootView;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Hides the keyboard that SOFT_INPUT_STATE_VISIBLE brought up.
		AppUtil.hideKeyboard(getActivity(),null);
	}
}
