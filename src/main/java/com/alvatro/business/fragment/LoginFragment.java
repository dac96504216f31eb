/*
 * Runs the phone-and-password sign-in screen. onCreateView only inflates the layout;
 * onActivityCreated binds the widgets, fills in the last phone number that signed in, and logs a
 * stat event. Login validates both fields, shows a progress dialog and enqueues a LoginRequest
 * whose reply arrives in onSuccess or onError. A 200 reply saves the phone, passes merchant code
 * and ticket to AccountManager, and opens the main tab screen. Registration is started with
 * request code 0, and a successful return from it also goes to the main screen.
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
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.activity.ForgetPasswordActivity;
import com.alvatro.business.activity.MainTabActivity;
import com.alvatro.business.activity.RegisterActivity;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.bean.CommonLogin;
import com.alvatro.business.request.LoginRequest;
import com.alvatro.business.request.ResultCallback;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.util.PrefsUtil;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.util.UiHelper;
import com.alvatro.business.widget.HeadView;

public class LoginFragment extends Fragment implements View.OnClickListener, ResultCallback {
    View rootView;
    HeadView headView;
    EditText phoneEdit;
    EditText passwordEdit;
    ProgressDialog progressDialog;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * Fails, with a toast, when either field is empty according to StringUtils.isEmpty; no format
     * check is made here.
     */
    private boolean validateInput() {
        boolean pass = true;
        if (StringUtils.isEmpty(phoneEdit.getText().toString())
                || StringUtils.isEmpty(passwordEdit.getText().toString())) {
            pass = false;
            UiHelper.showToast(getActivity(), getString(R.string.input_error_hint));
        }
        return pass;
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void initViews() {
        headView = (HeadView) rootView.findViewById(R.id.head);
        headView.setTitle(getString(R.string.login).replace(" ", ""));
        headView.setLeftImage(R.drawable.button_back_bg);
        headView.setOnClickListener(new HeadLeftClickListener(this));

        phoneEdit = (EditText) rootView.findViewById(R.id.etphone);
        passwordEdit = (EditText) rootView.findViewById(R.id.etmima);
        rootView.findViewById(R.id.btnlogin).setOnClickListener(this);
        rootView.findViewById(R.id.tvforget).setOnClickListener(this);
        rootView.findViewById(R.id.tvregister).setOnClickListener(this);
        // Prefills the phone number saved by the last successful login, or an empty string the
        // first time.
        String phone = PrefsUtil.getStringOrDefault(getActivity(), "loginPhone", "");
        phoneEdit.setText(phone);
    }

    /**
     * Starts the main tab screen with NEW_TASK and CLEAR_TOP, then finishes the hosting activity
     * so back does not return to login. A failure, for example after detaching, is only logged.
     */
    public void goToMain() {
        try {
            Intent intent = new Intent(getActivity(), MainTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login_layout, null);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 matches the registration start in onClick; only an OK result counts as being
        // signed in.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            goToMain();
        }
    }

    @Override
    public void onError(VolleyError volleyError, Object tag) {
        if (getActivity() != null) {
            dismissProgress();
            UiHelper.showToast(getActivity(), getString(R.string.network_connection_msg));
        }
    }

    @Override
    public void onSuccess(Object data, Object request, boolean isCached) {
        if (getActivity() != null) {
            // The dialog is closed before the type check, so it also closes for any reply that is
            // not a login.
            dismissProgress();
            if (request instanceof LoginRequest) {
                LoginRequest result = (LoginRequest) request;
                if (result.getCode() == 200) {
                    // The phone is saved only on success, so the next launch prefills a number
                    // that has worked before.
                    PrefsUtil.putString(getActivity(), "loginPhone", phoneEdit.getText().toString());
                    CommonLogin commonLogin = (CommonLogin) data;
                    AccountManager.getInstance().login(commonLogin.getMerchantCode(), commonLogin.getServiceTicket());
                    goToMain();
                } else {
                    UiHelper.showToast(getActivity(), result.getMessage());
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        StatReporter.getInstance().logEvent("1003","15_0_0_0_0");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnlogin:
                if (validateInput()) {
                    progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading));
                    LoginRequest.createLogin(phoneEdit.getText().toString(), passwordEdit.getText().toString(), this).enqueue();
                }
                // This event is logged on every tap, including taps that fail validation.
                StatReporter.getInstance().logEvent("1003","15_0_0_0_0");
                break;
            case R.id.tvforget:
                startActivity(new Intent(getActivity(), ForgetPasswordActivity.class));
                StatReporter.getInstance().logEvent("1003","15_1_0_0_0");
                break;
            case R.id.tvregister:
                startActivityForResult(new Intent(getActivity(), RegisterActivity.class), 0);
                StatReporter.getInstance().logEvent("1003","15_2_0_0_0");
                break;
        }
    }
}
