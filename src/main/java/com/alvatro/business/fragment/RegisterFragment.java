/*
 * Runs the merchant sign-up screen. It binds the form after the activity is created and checks the
 * phone before asking for a verification code. It checks the code, password and agreement before
 * sending the register request. Both requests report back through onSuccess and onError, which
 * close the loading dialog and restore the send-code button when needed. A successful code request
 * starts a 60-second countdown task on the main thread, and a successful registration stops it,
 * logs the account in and finishes the activity with RESULT_OK.
 */
package com.alvatro.business.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.activity.AgreementActivity;
import com.alvatro.business.activity.LoginActivity;
import com.alvatro.business.bean.CommonLogin;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.request.CaptchaRequest;
import com.alvatro.business.request.RegisterRequest;
import com.alvatro.business.request.ResultCallback;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.util.UiHelper;
import com.alvatro.business.widget.HeadView;

public class RegisterFragment extends Fragment implements View.OnClickListener, ResultCallback {
    Button sendCodeButton;
    CheckBox agreementCheckBox;
    EditText etPhone;
    EditText etVerifyCode;
    EditText etPassword;
    EditText etConfirmPassword;
    /**
     * Loading dialog shown only while a register request runs; it is null until the first one.
     */
    ProgressDialog progressDialog;
    /**
     * Set to 60 when a code request succeeds, just before the countdown task is posted.
     */
    int countdownSeconds;
    /**
     * Posted to the main thread after a code is sent and removed from it after a successful
     * registration.
     */
    Runnable countdownTask;
    HeadView headView;
    View rootView;

    public RegisterFragment() {
    }

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    /**
     * Does nothing when no dialog has been created or it is already closed, so both callbacks can
     * call it for any request.
     */
    private void dismissProgress() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Needs rootView from onCreateView, so it runs from onActivityCreated; until then every view
     * field except rootView is null.
     */
    public void initViews() {
        headView = (HeadView) rootView.findViewById(R.id.head);
        // Spaces are removed from the register string before it is used as the title.
        headView.setTitle(getString(R.string.register).replace(" ", ""));
        headView.setLeftImage(R.drawable.button_back_bg);
        headView.setOnClickListener(new RegisterBackListener(this));
        etPhone = (EditText) rootView.findViewById(R.id.etphone);
        etVerifyCode = (EditText) rootView.findViewById(R.id.etyzm);
        sendCodeButton = (Button) rootView.findViewById(R.id.btnyzm);
        etPassword = (EditText) rootView.findViewById(R.id.etmima);
        etConfirmPassword = (EditText) rootView.findViewById(R.id.etcmima);
        sendCodeButton.setOnClickListener(this);
        rootView.findViewById(R.id.btncomplete).setOnClickListener(this);
        countdownTask = new RegisterCountdownRunnable(this);
        rootView.findViewById(R.id.llagreement).setVisibility(View.VISIBLE);
        agreementCheckBox = (CheckBox) rootView.findViewById(R.id.checkBox);
        // The agreement box starts checked, so checkInput only blocks when the user unticks it.
        agreementCheckBox.setChecked(true);
        rootView.findViewById(R.id.tvRegistration_agreement).setOnClickListener(this);
    }

    /**
     * Returns false and shows a toast when StringUtils.isMobile rejects the phone text; in this
     * class it is called only before requesting a code.
     */
    public boolean checkPhone() {
        boolean flag = true;
        if(!StringUtils.isMobile(etPhone.getText().toString())) {
            UiHelper.showToast(getActivity(), getString(R.string.input_phone_error_hint));
            flag = false;
        }
        return flag;
    }

    /**
     * Checks run in order and stop at the first failure, which shows its toast. The code must be
     * non-empty and the password 6 to 18 characters inclusive. The password must also pass
     * StringUtils.isValidPassword and equal the confirmation, and the agreement box must be
     * ticked. A 5-character password fails the length check, while a 6-character one moves on.
     */
    public boolean checkInput() {
        boolean flag = false;
        if(StringUtils.isEmpty(etVerifyCode.getText().toString()))
            UiHelper.showToast(getActivity(), getString(R.string.input_error_yzm_hit));
        else
        if(etPassword.getText().toString().length() < 6 || etPassword.getText().toString().length() > 18)
            UiHelper.showToast(getActivity(), getString(R.string.input_error_password_hit2));
        else
        if(!StringUtils.isValidPassword(etPassword.getText().toString()) || !etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
            UiHelper.showToast(getActivity(), getString(R.string.input_error_password_hit));
        } else {
            if(!agreementCheckBox.isChecked()) {
                UiHelper.showToast(getActivity(), getString(R.string.registration_agreement_hint));
            } else {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent; the views are looked up later in initViews.
        rootView = inflater.inflate(R.layout.fragment_register_layout, null);
        return rootView;
    }

    @Override
    public void onError(VolleyError error, Object request) {
        // Nothing happens when getActivity() returns null, so a late callback touches no views.
        if(getActivity() != null) {
            dismissProgress();
            // A failed code request re-enables the send button that onClick disabled, so the user
            // can try again.
            if (request instanceof CaptchaRequest) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.send_yzm);
            }
            UiHelper.showToast(getActivity(), getString(R.string.network_connection_msg));
        }
    }

    @Override
    public void onSuccess(Object result, Object request, boolean fromCache) {
        if(getActivity() != null) {
            dismissProgress();
            if (request instanceof RegisterRequest) {
                RegisterRequest registerRequest = (RegisterRequest) request;
                // On success the countdown stops and the account logs in with the merchant code
                // and service ticket. The screen then finishes with RESULT_OK.
                if (registerRequest.getCode() == 200) {
                    UhuiApplication.removeFromMainThread(countdownTask);
                    CommonLogin commonLogin = (CommonLogin) result;
                    AccountManager.getInstance().login(commonLogin.getMerchantCode(), commonLogin.getServiceTicket());
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    UiHelper.showToast(getActivity(), registerRequest.getMessage());
                }
            } else if (request instanceof CaptchaRequest) {
                CaptchaRequest captchaRequest = (CaptchaRequest) request;
                // On a 200 reply the send button stays disabled and the countdown starts from 60;
                // otherwise the button is restored as in onError and the server message is shown.
                if (captchaRequest.getCode() == 200) {
                    countdownSeconds = 60;
                    UhuiApplication.postOnMainThread(countdownTask);
                } else {
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText(R.string.send_yzm);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btncomplete:
                if (checkInput()) {
                    // The loading dialog opens only after checkInput passes. The phone, code and
                    // password then go to the register request with this fragment as the callback.
                    progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading));
                    RegisterRequest.createRegister(etPhone.getText().toString(), etVerifyCode.getText().toString(), etPassword.getText().toString(), this).enqueue();
                    StatReporter.getInstance().logEvent("1003", "15_2_0_0_2");
                }
                break;
            case R.id.btnyzm:
                if (checkPhone()) {
                    // The button is disabled and relabelled before the request, so repeated taps
                    // cannot send a second code request; the callbacks restore it on failure.
                    sendCodeButton.setEnabled(false);
                    sendCodeButton.setText(R.string.requesting);
                    CaptchaRequest.requestCaptcha(etPhone.getText().toString(), 0, this).enqueue();
                    StatReporter.getInstance().logEvent("1003", "15_2_0_0_1");
                }
                break;
            case R.id.tvRegistration_agreement:
                startActivity(new Intent(getActivity(), AgreementActivity.class));
                break;
        }
    }
}
