/*
 * Redraws the header's right button after the page reports a selection state: 0 shows the delete
 * icon with no text, 1 the all-checked text, 2 the other all-checked text. Any other value leaves
 * the header unchanged.
 */
package com.alvatro.business.fragment;

import com.alvatro.business.R;
import com.alvatro.business.widget.HeadView;

class UpdateSelectStateTask implements Runnable {
    final WebViewFragment fragment;

    UpdateSelectStateTask(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.selectState == 0) {
            ((HeadView) fragment.headView).setRightImage(R.drawable.button_delete_blue_bg);
            ((HeadView) fragment.headView).setRightText("");
        } else if (fragment.selectState == 1) {
            ((HeadView) fragment.headView).setRightText(fragment.getString(R.string.all_checked));
        } else if (fragment.selectState == 2) {
            ((HeadView) fragment.headView).setRightText(fragment.getString(R.string.all_checked_f));
        }
    }
}
