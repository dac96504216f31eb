/*
 * Shows fans statistics from two independent requests. FansReportRequest fills tableData with day,
 * week, month and year add, loss and active figures, and FansActualRequest fills actualData with
 * current adds, losses and the total. reload() sends both at once, and onSuccess() tells the
 * responses apart by request type, stores each result and renders only its own views. Either
 * result alone is enough to show content, and the network error view appears only while neither
 * has arrived. onActivityCreated() calls bindViews() before reload() so the TextViews exist before
 * any result is rendered.
 */
package com.alvatro.business.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.bean.FansActualBean;
import com.alvatro.business.bean.FansTableBean;
import com.alvatro.business.request.FansActualRequest;
import com.alvatro.business.request.FansReportRequest;
import com.alvatro.business.util.UiHelper;

public class FansTableFragment extends BaseFragment {
    /**
     * Both stay null until their first successful response and are never cleared here, so a later
     * failure keeps the last data on screen.
     */
    FansTableBean tableData;
    FansActualBean actualData;
    TextView fansCountView;
    TextView ageAvgView;
    TextView dayAddView;
    TextView dayDeleteView;
    TextView dayAddText;
    TextView dayLossText;
    TextView dayActiveText;
    TextView weekAddText;
    TextView weekLossText;
    TextView weekActiveText;
    TextView monthAddText;
    TextView monthLossText;
    TextView monthActiveText;
    TextView yearAddText;
    TextView yearLossText;
    TextView yearActiveText;

    /**
     * Every TextView is looked up once from contentView; the show methods use these fields without
     * null checks.
     */
    private void bindViews() {
        dayAddView = (TextView) contentView.findViewById(R.id.tvCurDayAdd);
        dayDeleteView = (TextView) contentView.findViewById(R.id.tvCurDayDelete);
        fansCountView = (TextView) contentView.findViewById(R.id.fansCount);
        ageAvgView = (TextView) contentView.findViewById(R.id.tvFansAgeAvg);
        dayAddText = (TextView) contentView.findViewById(R.id.tvDayAdd);
        dayLossText = (TextView) contentView.findViewById(R.id.tvDayDel);
        dayActiveText = (TextView) contentView.findViewById(R.id.tvDayHuo);
        weekAddText = (TextView) contentView.findViewById(R.id.tvWeekAdd);
        weekLossText = (TextView) contentView.findViewById(R.id.tvWeekDel);
        weekActiveText = (TextView) contentView.findViewById(R.id.tvWeekHuo);
        monthAddText = (TextView) contentView.findViewById(R.id.tvMonthAdd);
        monthLossText = (TextView) contentView.findViewById(R.id.tvMonthDel);
        monthActiveText = (TextView) contentView.findViewById(R.id.tvMonthHuo);
        yearAddText = (TextView) contentView.findViewById(R.id.tvYearAdd);
        yearLossText = (TextView) contentView.findViewById(R.id.tvYearDel);
        yearActiveText = (TextView) contentView.findViewById(R.id.tvYearHuo);
    }

    /**
     * Values become text by string concatenation. The average age gets a fixed text suffix and the
     * active figures a percent sign, so a day active value of 12 shows as "12%".
     */
    private void showTableData() {
        if (tableData != null) {
            ageAvgView.setText(tableData.getFansAgeAvg() + "天");
            dayAddText.setText(tableData.getDayAdd() + "");
            dayLossText.setText(tableData.getDayLoss() + "");
            dayActiveText.setText(tableData.getDayActive() + "%");
            weekAddText.setText(tableData.getWeekAdd() + "");
            weekLossText.setText(tableData.getWeekLoss() + "");
            weekActiveText.setText(tableData.getWeekActive() + "%");
            monthAddText.setText(tableData.getMonthAdd() + "");
            monthLossText.setText(tableData.getMonthLoss() + "");
            monthActiveText.setText(tableData.getMonthActive() + "%");
            yearAddText.setText(tableData.getYearAdd() + "");
            yearLossText.setText(tableData.getYearLoss() + "");
            yearActiveText.setText(tableData.getYearActive() + "%");
        }
    }

    /**
     * Fills the top figures from actualData: adds, losses and the total fans count.
     */
    private void showActualData() {
        if (actualData != null) {
            dayAddView.setText(actualData.getAdd() + "");
            dayDeleteView.setText(actualData.getLoss() + "");
            fansCountView.setText(actualData.getTotal() + "");
        }
    }

    @Override
    protected void reload() {
        // The two requests report back to this fragment separately, so their responses can arrive
        // in either order.
        new FansReportRequest(this).enqueue();
        new FansActualRequest(this).enqueue();
    }

    @Override
    protected void inflateContent(LayoutInflater inflater) {
        contentView = inflater.inflate(R.layout.fragment_fans_table_layout, null);
        setShowHead(false);
        setCanLoadMore(false);
        super.inflateContent(inflater);
    }

    @Override
    public void onError(VolleyError error, Object request) {
        // The base handler runs first. The error view is shown only if neither result has ever
        // arrived; if the report request fails after the actual request succeeded, the actual
        // figures stay visible.
        super.onError(error, request);
        if (getActivity() != null && actualData == null && tableData == null) {
            showNetworkError();
        }
    }

    @Override
    public void onSuccess(Object result, Object request, boolean fromCache) {
        super.onSuccess(result, request, fromCache);
        // Responses are ignored while getActivity() is null.
        if (getActivity() != null) {
            if (request instanceof FansReportRequest) {
                FansReportRequest tableDataRequest = (FansReportRequest) request;
                // A non-200 code toasts the server message and keeps any earlier tableData on
                // screen.
                if (tableDataRequest.getCode() == 200) {
                    tableData = (FansTableBean) result;
                    showTableData();
                } else {
                    UiHelper.showToast(getActivity(), tableDataRequest.getMessage());
                }
            } else if (request instanceof FansActualRequest) {
                FansActualRequest actualRequest = (FansActualRequest) request;
                if (actualRequest.getCode() == 200) {
                    actualData = (FansActualBean) result;
                    showActualData();
                } else {
                    UiHelper.showToast(getActivity(), actualRequest.getMessage());
                }
            }
            // Checked after either response, so the first success of the two switches the screen
            // to content.
            if (actualData != null || tableData != null) {
                showContent();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        // bindViews() must come before reload() so that responses find the TextViews set.
        reload();
    }
}
