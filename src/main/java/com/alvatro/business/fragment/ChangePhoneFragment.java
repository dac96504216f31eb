/*
 * Changes the account's login phone in two steps, tracked in step. In step 1 a code is sent to the
 * current login phone and confirmed with UpdateLoginNameRequest. On success the ViewSwitcher moves
 * to its second child, where a new phone is entered, sent its own code and confirmed, and then the
 * account is logged out. The fragment is the callback for both CaptchaRequest and
 * UpdateLoginNameRequest and tells the replies apart by the tag's type. CountdownRunnable shares
 * countdownSeconds and yzmButton with this fragment to block re-sending while it counts down.
 */
package com.alvatro.business.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.request.CaptchaRequest;
import com.alvatro.business.request.ResultCallback;
import com.alvatro.business.request.UpdateLoginNameRequest;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.util.UiHelper;
import com.alvatro.business.widget.HeadView;

public class ChangePhoneFragment extends Fragment implements OnClickListener, ResultCallback {

    View rootView;
    HeadView headView;
    ViewSwitcher viewSwitcher;
    TextView phoneText;
    EditText phoneEdit;
    EditText yzmEdit;
    Button yzmButton;
    Button completeButton;
    /**
     * Seconds left before another code can be requested. It is set to 60 when a code request is
     * accepted and decremented by CountdownRunnable.
     */
    int countdownSeconds;
    /**
     * Loading dialog for UpdateLoginNameRequest only; code requests show their progress on
     * yzmButton instead.
     */
    ProgressDialog progressDialog;
    /**
     * A single instance is reused for every countdown, so removeFromMainThread can cancel the
     * pending tick.
     */
    Runnable countdownRunnable;
    /**
     * The current login name, read once in initViews and used as the phone for step 1.
     */
    String loginPhone;
    // 1: verify the current phone, 2: bind the new phone
    int step = 1;
    
    public static ChangePhoneFragment newInstance() {
        return new ChangePhoneFragment();
    }
    
    private void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } 
    }
    
    public void initViews() {
        headView = (HeadView) rootView.findViewById(R.id.head);
        headView.setTitle(getString(R.string.change_phone_title));
        headView.setLeftImage(R.drawable.button_back_bg);
        headView.setOnClickListener(new ChangePhoneBackListener(this));
        viewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.vSwitcher);
        phoneText = (TextView) rootView.findViewById(R.id.tvphone);
        phoneEdit = (EditText) rootView.findViewById(R.id.etphone);
        yzmEdit = (EditText) rootView.findViewById(R.id.etyzm);
        rootView.findViewById(R.id.btnyzm).setOnClickListener(this);
        yzmButton = (Button) rootView.findViewById(R.id.btnyzm);
        completeButton = (Button) rootView.findViewById(R.id.btncomplete);
        completeButton.setOnClickListener(this);
        completeButton.setText(R.string.verification);
        countdownRunnable = new CountdownRunnable(this);
        // Requires AccountManager to hold an account whose login name has at least 4 characters;
        // otherwise the substrings below throw.
        loginPhone = AccountManager.getInstance().getAccount().getLoginName();
        String loginFirst3 = loginPhone.substring(0, 3);
        String loginEnd4 = loginPhone.substring(loginPhone.length() - 4);
        // Masks the middle of the number, so "12345678901" shows as "123****8901".
        phoneText.setText(loginFirst3 + "****" + loginEnd4);
    }
    
    /**
     * Only checks that the code field is not empty; the code itself is sent with
     * UpdateLoginNameRequest and judged by that reply's code.
     */
    public boolean checkYzm() {
        boolean bValidate = true;
        if (StringUtils.isEmpty(yzmEdit.getText().toString())) {
            bValidate = false;
            UiHelper.showToast(getActivity(), getString(R.string.input_error_yzm_hit));
        }
        return bValidate;
    }
    
    public boolean checkPhone() {
        boolean bValidate = true;
        if (!StringUtils.isPhoneNumber(phoneEdit.getText().toString())) {
            UiHelper.showToast(getActivity(), getString(R.string.input_phone_error_hint));
            bValidate = false;
        } 
        return bValidate;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_change_phone_layout, null);
        return rootView;
    }
    
    @Override
    public void onError(VolleyError error, Object requestTag) {
        if (getActivity() != null) {
            dismissProgress();
            // Only a failed code request re-enables the send button; a failed update leaves the
            // button as it was.
            if (requestTag instanceof CaptchaRequest) {
                yzmButton.setEnabled(true);
                yzmButton.setText(R.string.send_yzm);
            }
            UiHelper.showToast(getActivity(), getString(R.string.network_connection_msg));
        }
    }

    @Override
    public void onSuccess(Object result, Object requestTag, boolean fromCache) {
        if (getActivity() != null) {
            if (requestTag instanceof UpdateLoginNameRequest) {
                dismissProgress();
                // Every update reply, accepted or not, stops the countdown, clears the typed code
                // and re-enables sending, so each attempt needs a fresh code.
                UhuiApplication.removeFromMainThread(countdownRunnable);
                yzmEdit.setText("");
                yzmButton.setEnabled(true);
                yzmButton.setText(R.string.send_yzm);
                UpdateLoginNameRequest updateLoginNameRequest = (UpdateLoginNameRequest) requestTag;
                if (updateLoginNameRequest.getCode() == 200) {
                    // Step 1 was accepted: show the new-phone page and relabel the button. The
                    // next accepted update takes the else branch.
                    if (step == 1) {
                        viewSwitcher.setDisplayedChild(1);
                        completeButton.setText(R.string.complete_kg);
                        step = 2;
                        headView.setTitle(getString(R.string.change_phone_title_new));                    
                    } else {
                        UiHelper.showToast(getActivity(), "更改成功");
                        AccountManager.getInstance().logout();
                    }
                } else {
                    UiHelper.showToast(getActivity(), updateLoginNameRequest.getMessage()); 
                }
            } else if (requestTag instanceof CaptchaRequest) {
                CaptchaRequest captchaRequest = (CaptchaRequest) requestTag;
                if (captchaRequest.getCode() == 200) {
                    // The send button stays disabled while CountdownRunnable counts down from 60.
                    countdownSeconds = 60;
                    UhuiApplication.postOnMainThread(countdownRunnable);
                } else {
                    yzmButton.setEnabled(true);
                    yzmButton.setText(R.string.send_yzm);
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
                // Read before the step check, because both steps send it along with the phone
                // being confirmed.
                String yzm = yzmEdit.getText().toString();
                if (step == 1) {
                    if (checkYzm()) {
                        progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading));
                        // Step 1 confirms the current login phone with "0"; step 2 below sends the
                        // typed new phone with "1".
                        UpdateLoginNameRequest.updateLoginName(loginPhone, yzm, "0", this).enqueue();
                    }
                } else {
                    if (checkYzm()) {
                        String phone = phoneEdit.getText().toString();
                        progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading));
                        UpdateLoginNameRequest.updateLoginName(phone, yzm, "1", this).enqueue();
                    }
                }
                break;
            case R.id.btnyzm:
                if (step == 1) {
                    // The button is disabled before enqueuing so that repeated taps cannot send
                    // several requests. onError, a rejected reply or the end of the countdown
                    // enables it again.
                    yzmButton.setEnabled(false);
                    yzmButton.setText(R.string.requesting);
                    // Step 1 always targets the current login phone with type 3. Step 2 first
                    // validates the typed phone and then uses type 4.
                    CaptchaRequest.requestCaptcha(loginPhone, 3, this).enqueue();
                } else {
                    if (checkPhone()) {
                        yzmButton.setEnabled(false);
                        yzmButton.setText(R.string.requesting);
                        CaptchaRequest.requestCaptcha(phoneEdit.getText().toString(), 4, this).enqueue();
                    }
                }
                break;
        }
    }
    
}
