/*
 * Form for changing the account password, with old, new and confirm fields. The submit button's
 * listener calls validateInput and then enqueues ChangePasswordRequest with this fragment as the
 * callback. The reply comes to onSuccess or onError, and both dismiss the loading dialog kept in
 * changeDialog. A 200 code shows a success toast and closes the activity.
 */
package com.alvatro.business.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.request.ChangePasswordRequest;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.util.UiHelper;
import com.alvatro.business.widget.HeadView;

public class ChangePasswordFragment extends BaseFragment {
    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;

    /**
     * Set by ChangePasswordClickListener before each request, and null until the first valid
     * submit.
     */
    ProgressDialog changeDialog;

    @Override
    protected void reload() {

    }

    /**
     * Runs its checks in order and stops at the first failure, each with its own toast: old
     * password empty, new password shorter than 6 characters, then StringUtils.isValidPassword
     * together with an exact match against the confirm field. For example, new "abc" fails the
     * length check, and new "abcdef" with confirm "abcdeg" fails the last check.
     */
    public boolean validateInput() {
        boolean bValidate = false;
        if (StringUtils.isEmpty(oldPasswordEdit.getText().toString())) {
            UiHelper.showToast(getActivity(), "请输入旧密码");
        } else if (newPasswordEdit.getText().toString().length() < 6) {
            UiHelper.showToast(getActivity(), getString(R.string.input_error_password_hit2));

        } else if (StringUtils.isValidPassword(newPasswordEdit.getText().toString()) && newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
            bValidate = true;
        } else {
            UiHelper.showToast(getActivity(), getString(R.string.input_error_password_hit));
        }
        return bValidate;
    }

    @Override
    protected void inflateContent(LayoutInflater inflater) {
        contentView = inflater.inflate(R.layout.fragment_change_password_layout, null);
        setCanLoadMore(false);
        setShowHead(true);
        super.inflateContent(inflater);
    }

    @Override
    public void onError(VolleyError volleyError, Object requestTag) {
        super.onError(volleyError, requestTag);
        // A reply can arrive after the fragment has left its activity, so the dialog is only
        // touched while the fragment is attached.
        if (getActivity() != null) {
            if (changeDialog != null && changeDialog.isShowing()) {
                changeDialog.dismiss();
            }
        }
    }

    @Override
    public void onSuccess(Object result, Object requestTag, boolean isCache) {
        super.onSuccess(result, requestTag, isCache);
        if (getActivity() != null) {
            if (changeDialog != null && changeDialog.isShowing()) {
                changeDialog.dismiss();
            }
            ChangePasswordRequest changePasswordRequest = (ChangePasswordRequest) requestTag;
            // Any other code keeps the screen open with a generic failure toast; the server's
            // message is not shown.
            if (changePasswordRequest.getCode() == 200) {
                UiHelper.showToast(getActivity(), getString(R.string.change_success));
                getActivity().finish();
            } else {
                UiHelper.showToast(getActivity(), getString(R.string.change_fail));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((HeadView) headView).setTitle(getString(R.string.change_password));
        ((HeadView) headView).setLeftImage(R.drawable.button_back_bg);
        ((HeadView) headView).setOnClickListener(new ChangePasswordBackListener(this));
        oldPasswordEdit = (EditText) contentView.findViewById(R.id.etOldPassword);
        newPasswordEdit = (EditText) contentView.findViewById(R.id.etmima);
        confirmPasswordEdit = (EditText) contentView.findViewById(R.id.etcmima);
        contentView.findViewById(R.id.btncomplete).setOnClickListener(new ChangePasswordClickListener(this));
    }
}
