/*
 * Lets a merchant compose and publish a coupon. The form is bound once the activity is created,
 * with the start date set to today and the end date one month later; tapping a date opens a picker
 * whose listener gets this fragment. The coupon type chosen in the radio group switches the amount
 * field between decimal discount input and whole-number input. Publishing from the header runs
 * validateInput, which copies the form into couponInfo. onSuccess closes the activity with
 * RESULT_OK when the add request returns code 200.
 */
package com.alvatro.business.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.bean.CouponInfoBean;
import com.alvatro.business.request.AddCouponRequest;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.util.DateUtil;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.util.UiHelper;
import com.alvatro.business.widget.HeadView;

import java.util.Calendar;
import java.util.Date;

public class SendCouponFragment extends BaseFragment implements View.OnClickListener {
    TextView tvInputType;
    TextView tvInputUnit;
    EditText edDiscount;
    EditText edUseRange;
    EditText edUseCondition;
    EditText edCirculation;
    EditText edDetails;
    TextView tvStartDate;
    TextView tvEndDate;
    /**
     * Starts at 1. CouponTypeChangeListener sets it to 1 or 0, and validateInput applies the
     * discount range only for 1.
     */
    int couponType = 1;
    /**
     * Each date is held as {year, month 1 to 12, day}. The pickers get the month minus one because
     * DatePickerDialog counts months from 0.
     */
    int[] startDate = new int[3];
    int[] endDate = new int[3];
    ProgressDialog publishDialog;
    /**
     * One instance is kept for the fragment's life; validateInput writes into it and the add
     * request reads it.
     */
    CouponInfoBean couponInfo = new CouponInfoBean();


    public SendCouponFragment() {
    }

    private void bindViews() {
        ((RadioGroup) contentView.findViewById(R.id.radioGrop)).setOnCheckedChangeListener(new CouponTypeChangeListener(this));
        tvInputType = (TextView) contentView.findViewById(R.id.tvInputType);
        tvInputUnit = (TextView) contentView.findViewById(R.id.tvInputUnit);
        edDiscount = (EditText) contentView.findViewById(R.id.edDiscount);
        edUseRange = (EditText) contentView.findViewById(R.id.edUseRange);
        edUseCondition = (EditText) contentView.findViewById(R.id.edUseCondition);
        edCirculation = (EditText) contentView.findViewById(R.id.edCirculation);
        tvStartDate = (TextView) contentView.findViewById(R.id.date_start);
        tvStartDate.setOnClickListener(this);
        tvEndDate = (TextView) contentView.findViewById(R.id.date_end);
        tvEndDate.setOnClickListener(this);
        edDetails = (EditText) contentView.findViewById(R.id.edDetails);
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is 0-based, hence + 1.
        startDate[0] = calendar.get(Calendar.YEAR);
        startDate[1] = calendar.get(Calendar.MONTH) + 1;
        startDate[2] = calendar.get(Calendar.DAY_OF_MONTH);
        tvStartDate.setText(DateUtil.buildDateKey(startDate, "/"));
        // Adding one month keeps the day where it can. Calendar clamps it to the last day of a
        // shorter month, so day 31 before a 30-day month ends on day 30.
        calendar.add(Calendar.MONTH, 1);
        endDate[0] = calendar.get(Calendar.YEAR);
        endDate[1] = calendar.get(Calendar.MONTH) + 1;
        endDate[2] = calendar.get(Calendar.DAY_OF_MONTH);
        tvEndDate.setText(DateUtil.buildDateKey(endDate, "/"));
    }

    /**
     * Checks the form in order and stops at the first failure, showing a toast and returning
     * false. The amount must be present, and for type 1 the discount must be in range. The range
     * text must be 1 to 10 characters, the terms present and the circulation at most 8 characters.
     * The start must not be before today, and the end not before the start. Each passing step
     * writes its value into couponInfo before the next check, so a failed call can leave
     * couponInfo partly updated.
     */
    final boolean validateInput() {
        boolean flag = false;
        String content = edDiscount.getText().toString();
        if(StringUtils.isEmpty(content)) {
            if (couponType == 1) {
                UiHelper.showToast(getActivity(), "\u8bf7\u8f93\u51651\u523099\u6298\u6263\u6570\u5b57");
            } else {
                UiHelper.showToast(getActivity(), "\u8bf7\u8f93\u5165\u91d1\u989d");
            }

        } else {
            if(couponType == 1) {
                Float discount = Float.parseFloat(content);
                // A discount must be at least 1 and below 10: 9.5 passes, while 10 or 0.5 is
                // rejected.
                if(discount < 1.0F || discount >= 10F) {
                    UiHelper.showToast(getActivity(), "\u8bf7\u8f93\u51651\u5230\u5c0f\u4e8e10\u6298\u6263\u6570\u5b57");
                    return flag;
                }
            }
            // Type 0 amounts get no range check here.
            couponInfo.setCouponContent(Float.parseFloat(content));
            String range = edUseRange.getText().toString();
            if(StringUtils.isEmpty(range) || range.length() > 10) {
                UiHelper.showToast(getActivity(), "\u8bf7\u6b63\u786e\u8f93\u5165\u4f7f\u7528\u8303\u56f4");
            } else {
                couponInfo.setCouponRange(range);
                String terms = edUseCondition.getText().toString();
                if(StringUtils.isEmpty(terms))
                    UiHelper.showToast(getActivity(), "\u8bf7\u6b63\u786e\u8f93\u5165\u4f7f\u7528\u6761\u4ef6");
                else
                {
                    couponInfo.setCouponTerms(terms);
                    couponInfo.setCouponType("" + couponType);
                    couponInfo.setRemark(edDetails.getText().toString());
                    // An empty circulation is sent as a total count of 0.
                    if(StringUtils.isEmpty(edCirculation.getText().toString())) {
                        couponInfo.setTotalCount(0);
                    } else {
                        // At most 8 characters keeps the count under 100,000,000, well inside int,
                        // so 99999999 parses while a 9-character entry is rejected.
                        if(edCirculation.getText().toString().length() > 8 ) {
                            UiHelper.showToast(getActivity(), "\u53d1\u884c\u6570\u91cf\u8bf7\u5c0f\u4e8e\u4e00\u4ebf");
                            return flag;
                        }
                        couponInfo.setTotalCount(Integer.parseInt(edCirculation.getText().toString()));
                    }
                    // Dates are compared by day after both are rebuilt as yyyy-MM-dd strings, so a
                    // start equal to today, or an end equal to the start, passes.
                    Date date = DateUtil.parseDate(DateUtil.buildDateKey(startDate, "-"), "yyyy-MM-dd");
                    if(date.compareTo(DateUtil.parseDate(DateUtil.formatNow("yyyy-MM-dd"), "yyyy-MM-dd")) == -1) {
                        UiHelper.showToast(getActivity(), "\u5f00\u59cb\u65f6\u95f4\u4e0d\u80fd\u5c0f\u4e8e\u4eca\u5929");
                    } else if(DateUtil.parseDate(DateUtil.buildDateKey(endDate, "-"), "yyyy-MM-dd").compareTo(date) == -1) {
                        UiHelper.showToast(getActivity(), "\u7ed3\u675f\u65f6\u95f4\u4e0d\u80fd\u5c0f\u4e8e\u5f00\u59cb\u65f6\u95f4");
                    } else {
                        // couponInfo gets the dates built with an empty separator, while the
                        // screen shows them with slashes.
                        couponInfo.setStartDate(DateUtil.buildDateKey(startDate, ""));
                        couponInfo.setEndDate(DateUtil.buildDateKey(endDate, ""));
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    @Override
    protected void reload() {
    }

    /**
     * Type 1 allows decimal digits for a discount, and type 0 allows only whole numbers; any other
     * value changes nothing.
     */
    public void updateInputHints() {
        if(couponType == 1) {
            tvInputType.setText(R.string.input_discount);
            tvInputUnit.setText(R.string.unit_z);
            edDiscount.setText("");
            // The field is cleared so a value typed for one coupon type does not carry over to
            // the other.
            edDiscount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if(couponType == 0) {
            tvInputType.setText(R.string.input_mianz);
            tvInputUnit.setText(R.string.unit_y);
            edDiscount.setText("");
            edDiscount.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    protected void inflateContent(LayoutInflater inflater) {
        // The layout is inflated with no parent and contentView is set before the base
        // inflateContent runs, with the head shown and load-more off.
        contentView = inflater.inflate(R.layout.fragment_send_coupon_layout, null);
        setShowHead(true);
        setCanLoadMore(false);
        super.inflateContent(inflater);
    }

    @Override
    public void onError(VolleyError error, Object request) {
        // The base class handles the error first, and then the publish dialog is closed if it is
        // showing.
        super.onError(error, request);
        if(getActivity() != null && publishDialog != null) {
            if (publishDialog.isShowing()) {
                publishDialog.dismiss();
            }
        }
    }

    @Override
    public void onSuccess(Object result, Object request, boolean fromCache) {
        // The dialog is closed for any request once the activity is attached, but only
        // AddCouponRequest results are acted on.
        super.onSuccess(result, request, fromCache);
        if(getActivity() != null) {
            if(publishDialog != null) {
                if (publishDialog.isShowing()) {
                    publishDialog.dismiss();
                }
            }
            if(request instanceof AddCouponRequest) {
                AddCouponRequest addCouponRequest = (AddCouponRequest)request;
                // On success the screen finishes with RESULT_OK. Otherwise it stays
                // open with the server message.
                if (addCouponRequest.getCode() == 200) {
                    UiHelper.showToast(getActivity(), getString(R.string.success));
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    UiHelper.showToast(getActivity(), addCouponRequest.getMessage());
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((HeadView)headView).setTitle(getString(R.string.send_coupons));
        ((HeadView)headView).setLeftImage(R.drawable.button_back_bg);
        ((HeadView)headView).setRightText(getString(R.string.publish));
        ((HeadView)headView).setOnClickListener(new SendCouponActionListener(this));
        // bindViews resets both dates to today and one month ahead each time the activity is
        // created.
        bindViews();
        StatReporter.getInstance().logEvent("1003", "11_1_0_0_2");
    }

    @Override
    public void onClick(View view) {
        // Each picker opens on the date currently stored, and its listener holds this fragment.
        switch (view.getId()) {
            case R.id.date_start:
                (new DatePickerDialog(getActivity(), new CouponStartDateSetListener(this), startDate[0], startDate[1] - 1, startDate[2])).show();
                break;
            case R.id.date_end:
                (new DatePickerDialog(getActivity(), new CouponEndDateSetListener(this), endDate[0], endDate[1] - 1, endDate[2])).show();
                break;
        }
    }
}
