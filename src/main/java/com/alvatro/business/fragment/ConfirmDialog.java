/*
 * Generic yes/cancel dialog in the app dialog style; callers fill the public views and attach the
 * yes action, while cancel always just dismisses.
 */
package com.alvatro.business.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.alvatro.business.R;

public class ConfirmDialog extends Dialog {
    /**
     * All four stay null until onCreate runs, which Dialog does on the first show, so callers must
     * set text or listeners after showing.
     */
    public TextView titleView, contentView, yesView, cancelView;  //取消和确定按钮

    public ConfirmDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_layout);

        titleView = (TextView) this.findViewById(R.id.tvTitle);
        contentView = (TextView) this.findViewById(R.id.content);
        yesView = (TextView) this.findViewById(R.id.tvYes);
        cancelView = (TextView) this.findViewById(R.id.tvCancel);
        cancelView.setOnClickListener(new DismissClickListener(this));
    }
}
