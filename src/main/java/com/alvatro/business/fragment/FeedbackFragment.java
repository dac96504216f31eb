/*
 * Shows a feedback form with content and contact phone fields under a header with a back button.
 * FeedbackSendListener stores sendDialog and sends a SuggestionRequest with this fragment as its
 * callback. onSuccess() and onError() dismiss that dialog. A 200 code closes the activity with a
 * success toast, while any other code only toasts a failure.
 */
package com.alvatro.business.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.request.SuggestionRequest;
import com.alvatro.business.util.UiHelper;
import com.alvatro.business.widget.HeadView;

/**
 * Feedback form. FeedbackSendListener validates input, shows sendDialog and sends the
 * request.
 */
public class FeedbackFragment extends BaseFragment {
    EditText contentEdit;
    EditText phoneEdit;
    ProgressDialog sendDialog;

    /**
     * This screen loads no data, so the reload hook is empty.
     */
    @Override
    protected void reload() {

    }

    @Override
    protected void inflateContent(LayoutInflater inflater) {
        contentView = inflater.inflate(R.layout.fragment_feedback_layout, null);
        setShowHead(true);
        setCanLoadMore(false);
        super.inflateContent(inflater);
    }

    @Override
    public void onError(VolleyError error, Object request) {
        super.onError(error, request);

        // The dialog is only touched while the fragment is still attached to an activity.
        if (getActivity() != null) {
            if (sendDialog != null && sendDialog.isShowing()) {
                sendDialog.dismiss();
            }
        }
    }

    @Override
    public void onSuccess(Object result, Object request, boolean fromCache) {
        super.onSuccess(result, request, fromCache);

        if (getActivity() != null) {
            if (sendDialog != null && sendDialog.isShowing()) {
                sendDialog.dismiss();
            }
            // The request is cast to SuggestionRequest, the request FeedbackSendListener sends
            // with this fragment as its callback.
            SuggestionRequest suggestionRequest = (SuggestionRequest) request;
            if (suggestionRequest.getCode() == 200) {
                UiHelper.showToast(getActivity(), getString(R.string.contact_success));
                getActivity().finish();
            } else {
                UiHelper.showToast(getActivity(), getString(R.string.contact_fail));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((HeadView) headView).setTitle(getString(R.string.feedback));
        ((HeadView) headView).setLeftImage(R.drawable.button_back_bg);
        ((HeadView) headView).setOnClickListener(new FeedbackBackListener(this));
        // contentEdit and phoneEdit are read by FeedbackSendListener on each click, so they are
        // bound before its listener is attached.
        contentEdit = (EditText) contentView.findViewById(R.id.etContent);
        phoneEdit = (EditText) contentView.findViewById(R.id.etContactPhone);
        contentView.findViewById(R.id.btnSend).setOnClickListener(new FeedbackSendListener(this));
    }
}
