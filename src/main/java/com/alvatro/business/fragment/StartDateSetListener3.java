package com.alvatro.business.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.alvatro.business.util.DateUtil;

class StartDateSetListener3 implements DatePickerDialog.OnDateSetListener {
    final SendCouponFragment fragment;

    StartDateSetListener3(SendCouponFragment sendcouponfragment) {
        fragment = sendcouponfragment;
    }

    @Override
    public void onDateSet(DatePicker datepicker, int i, int j, int k) {
        // The picker's month is 0-based and is stored 1-based, e.g. 11 becomes 12. The start/end
        // order is only checked later, in validateInput.
        fragment.startDate[0] = i;
        fragment.startDate[1] = j + 1;
        fragment.startDate[2] = k;
        fragment.tvStartDate.setText(DateUtil.buildDateKey(fragment.startDate, "/"));
    }
}
