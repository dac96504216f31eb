/*
 * Header listener for the login screen: the left button finishes the hosting activity, and the
 * right button does nothing.
 */
package com.alvatro.business.fragment;

import android.view.View;

import com.alvatro.business.widget.HeadClickListener;

class HeadLeftClickListener implements HeadClickListener {
        final LoginFragment owner;

        HeadLeftClickListener(LoginFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onLeftClick(View view) {
            owner.getActivity().finish();
        }

        @Override
        public void onRightClick(View view) {

        }
    }
