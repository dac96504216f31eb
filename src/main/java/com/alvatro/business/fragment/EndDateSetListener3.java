package com.alvatro.business.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.alvatro.business.util.DateUtil;

class EndDateSetListener3 implements DatePickerDialog.OnDateSetListener {
    final SendCouponFragment fragment;

    EndDateSetListener3(SendCouponFragment sendcouponfragment) {
        fragment = sendcouponfragment;
    }

    @Override
    public void onDateSet(DatePicker datepicker, int i, int j, int k) {
        // The picker's month is 0-based and is stored 1-based, e.g. 0 becomes 1. An end before the
        // start is only rejected later, in validateInput.
        fragment.endDate[0] = i;
        fragment.endDate[1] = j + 1;
        fragment.endDate[2] = k;
        fragment.tvEndDate.setText(DateUtil.buildDateKey(fragment.endDate, "/"));
    }
}
