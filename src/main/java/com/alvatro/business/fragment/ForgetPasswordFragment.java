/*
 * Runs the password recovery form: the user requests a code for a phone number, then submits the
 * code with a new password. The code button validates the phone, disables itself and sends a
 * CaptchaRequest; on success countdown is set to 60 and CountdownTask relabels the button every
 * second until it re-enables it. The complete button validates the code and passwords, shows
 * progressDialog and sends a RecoverPasswordRequest, whose success cancels the pending countdown
 * tick and closes the activity. Both requests report to this fragment's callback methods, which do
 * nothing once the fragment is detached.
 */
package com.alvatro.business.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.request.CaptchaRequest;
import com.alvatro.business.request.RecoverPasswordRequest;
import com.alvatro.business.request.ResultCallback;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.util.UiHelper;
import com.alvatro.business.widget.HeadView;

public class ForgetPasswordFragment extends Fragment implements View.OnClickListener, ResultCallback {
    View rootView;
    HeadView headView;
    EditText phoneEdit;
    EditText passwordEdit;
    EditText confirmEdit;
    EditText codeEdit;
    Button sendButton;
    /**
     * Seconds left before the code button is re-enabled; set to 60 after a successful code request
     * and decremented by CountdownTask.
     */
    int countdown;
    ProgressDialog progressDialog;
    /**
     * Kept as a single instance so that removeFromMainThread() can cancel the same Runnable that
     * was posted.
     */
    Runnable countdownTask;

    public static ForgetPasswordFragment newInstance() {
        return new ForgetPasswordFragment();
    }

    /**
     * Does nothing if no dialog was created or it is already closed.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void initViews() {
        headView = (HeadView) rootView.findViewById(R.id.head);
        headView.setTitle(getString(R.string.forget_password));
        headView.setLeftImage(R.drawable.button_back_bg);
        headView.setOnClickListener(new ForgetBackListener(this));
        phoneEdit = (EditText) rootView.findViewById(R.id.etphone);
        codeEdit = (EditText) rootView.findViewById(R.id.etyzm);
        passwordEdit = (EditText) rootView.findViewById(R.id.etmima);
        confirmEdit = (EditText) rootView.findViewById(R.id.etcmima);
        // The code button gets this fragment as its listener, like the complete button; onClick()
        // tells them apart by view id.
        rootView.findViewById(R.id.btnyzm).setOnClickListener(this);
        sendButton = (Button) rootView.findViewById(R.id.btnyzm);
        Button completeButton = (Button) rootView.findViewById(R.id.btncomplete);
        completeButton.setOnClickListener(this);
        completeButton.setText(R.string.complete_kg);
        // Created here so it exists before any CaptchaRequest success posts it.
        countdownTask = new CountdownTask(this);
    }

    /**
     * Checks run in order and only the first failure is toasted: empty code, a password shorter
     * than 6 characters, then a password that fails isValidPassword() or differs from the
     * confirmation. A 5-character password stops at the length check even if the confirmation also
     * differs.
     */
    public boolean validatePasswords() {
        boolean result = false;
        if (StringUtils.isEmpty(codeEdit.getText().toString())) {
            UiHelper.showToast(getActivity(), getString(R.string.input_error_yzm_hit));
        } else if (passwordEdit.getText().toString().length() < 6) {
            UiHelper.showToast(getActivity(), getString(R.string.input_error_password_hit2));
        } else if (!StringUtils.isValidPassword(passwordEdit.getText().toString()) || !passwordEdit.getText().toString().equals(confirmEdit.getText().toString())) {
            UiHelper.showToast(getActivity(), getString(R.string.input_error_password_hit));
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Returns true only when the phone text passes StringUtils.isPhoneNumber(); otherwise it
     * toasts a hint.
     */
    public boolean validatePhone() {
        boolean result = false;
        if (!StringUtils.isPhoneNumber(phoneEdit.getText().toString())) {
            UiHelper.showToast(getActivity(), getString(R.string.input_phone_error_hint));
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_layout, null);
        return rootView;
    }

    /**
     * Every failure dismisses any progress dialog and toasts a network message. A failed code
     * request also restores the button, which onClick() disabled before sending.
     */
    @Override
    public void onError(VolleyError error, Object request) {
        if (getActivity() != null) {
            dismissProgress();
            if (request instanceof CaptchaRequest) {
                sendButton.setEnabled(true);
                sendButton.setText(R.string.send_yzm);
            }
            UiHelper.showToast(getActivity(), getString(R.string.network_connection_msg));
        }
    }

    @Override
    public void onSuccess(Object result, Object request, boolean fromCache) {
        if (getActivity() != null) {
            if (request instanceof RecoverPasswordRequest) {
                dismissProgress();
                RecoverPasswordRequest recoverPasswordRequest = (RecoverPasswordRequest) request;
                if (recoverPasswordRequest.getCode() == 200) {
                    // Removes a pending countdown tick so it does not run after the activity is
                    // finishing.
                    UhuiApplication.removeFromMainThread(countdownTask);
                    getActivity().finish();
                } else {
                    UiHelper.showToast(getActivity(), recoverPasswordRequest.getMessage());
                }
            } else if (request instanceof CaptchaRequest) {
                CaptchaRequest captchaRequest = (CaptchaRequest) request;
                if (captchaRequest.getCode() == 200) {
                    // start the resend countdown
                    countdown = 60;
                    // countdown is set before posting because CountdownTask shows the current
                    // value and then decrements it: the label reads 60 first and 1 last, then the
                    // button resets.
                    UhuiApplication.postOnMainThread(countdownTask);
                } else {
                    // A non-200 code undoes the disabled state set in onClick() and shows the
                    // server message.
                    sendButton.setEnabled(true);
                    sendButton.setText(R.string.send_yzm);
                    UiHelper.showToast(getActivity(), captchaRequest.getMessage());
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btncomplete:
                if (validatePasswords()) {
                    String phone = phoneEdit.getText().toString();
                    String code = codeEdit.getText().toString();
                    String password = passwordEdit.getText().toString();
                    // The dialog is closed through dismissProgress() by either callback.
                    progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading));
                    RecoverPasswordRequest.create(phone, code, password, this).enqueue();
                    StatReporter.getInstance().logEvent("1003", "15_1_0_0_2");
                }
                break;
            case R.id.btnyzm:
                if (validatePhone()) {
                    // Disabled before sending so repeated taps cannot start parallel code
                    // requests; it is re-enabled by onError(), a non-200 response or the end of
                    // the countdown.
                    sendButton.setEnabled(false);
                    sendButton.setText(R.string.requesting);
                    CaptchaRequest.requestCaptcha(phoneEdit.getText().toString(), 1, this).enqueue();
                    StatReporter.getInstance().logEvent("1003", "15_1_0_0_1");
                }
                break;
        }
    }
}
