/*
 * Handles the feedback send button. Every click logs a statistics event. Empty content is rejected
 * with a hint toast. Otherwise the listener shows a progress dialog, enqueues a SuggestionRequest
 * with the content and phone text, and hides the keyboard.
 */
package com.alvatro.business.fragment;

import android.app.ProgressDialog;
import android.view.View;

import com.alvatro.business.R;
import com.alvatro.business.request.SuggestionRequest;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.util.AppUtil;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.util.UiHelper;

class FeedbackSendListener implements View.OnClickListener {
    final FeedbackFragment owner;

    FeedbackSendListener(FeedbackFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        StatReporter.getInstance().logEvent("1003", "14_4_0_0_1");
        if (StringUtils.isEmpty(owner.contentEdit.getText().toString())) {
            UiHelper.showToast(owner.getActivity(), owner.getString(R.string.feedback_hint));
        } else {
            // Stored on the owner so its callbacks can dismiss it when the request ends; the phone
            // text may be empty.
            owner.sendDialog = ProgressDialog.show(owner.getActivity(), null, owner.getString(R.string.loading));
            SuggestionRequest.create(owner.contentEdit.getText().toString(), owner.phoneEdit.getText().toString(), owner).enqueue();
            AppUtil.hideKeyboard(owner.getActivity(), null);
        }
    }
}
