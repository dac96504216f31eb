/*
 * Keeps FansInfoFragment's clear button matched to its search field. After each text change, an
 * empty field hides the button and resets the owner's searchKeyword to an empty string, and any
 * other text shows the button.
 */
package com.alvatro.business.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.alvatro.business.util.StringUtils;

class SearchClearWatcher implements TextWatcher {
    final FansInfoFragment owner;

    SearchClearWatcher(FansInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads owner.searchEdit rather than the Editable argument; non-empty text leaves
        // searchKeyword unchanged.
        if (StringUtils.isEmpty(owner.searchEdit.getText().toString())) {
            owner.clearButton.setVisibility(View.GONE);
            owner.searchKeyword = "";
        } else {
            owner.clearButton.setVisibility(View.VISIBLE);
        }
    }
}
