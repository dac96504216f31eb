/*
 * Shows the merchant's market entries as a paged list with four sort buttons, a filter popup, pull
 * to refresh, and per-item delete, take-down and share. Every reload path goes through
 * requestList, which cancels any earlier list request and sends the current sort, filter and date
 * state. Responses come back through onLoaded, which appends pages or removes one item. The filter
 * popup edits pending copies (filterType, tempStart, tempEnd) that only replace the committed
 * values (filterMode, dStart, dEnd, isDataFilter) when its confirm button is tapped. showFilter
 * needs the popup that onActivityCreated builds through initHeader.
 */
package com.alvatro.business.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.adapter.MarketInfoAdapter;
import com.alvatro.business.bean.MarketInfoBean;
import com.alvatro.business.bean.MarketInfoListBean;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.request.DeleteSalesRequest;
import com.alvatro.business.request.MarketInfoListRequest;
import com.alvatro.business.request.MarketInfoStatusRequest;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.util.DateUtil;
import com.alvatro.business.util.ShareHelper;
import com.alvatro.business.widget.HeadView;
import com.alvatro.business.widget.PullRefreshLayout;
import com.alvatro.business.widget.PullRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 营销页面
 *
 */
public class MarketListFragment extends BaseListFragment implements View.OnClickListener,
        PullRefreshListener {

    /**
     * Its size is also the offset for the next page request, so it must be cleared whenever paging
     * restarts.
     */
    public List<MarketInfoBean> marketList = new ArrayList<MarketInfoBean>(); //营销信息列表
    MarketInfoAdapter marketAdapter;
    /**
     * ids and sort are parallel. Index i pairs a sort button with its arrow image, and
     * onActivityCreated uses them to fill bar and iv.
     */
    int[] ids = {R.id.bar1, R.id.bar2, R.id.bar3, R.id.bar4};
    int[] sort = {R.id.sort1, R.id.sort2, R.id.sort3, R.id.sort4};
    String[] sortNames;

    PopupWindow filterPopup;
    View lldateFiler;
    TextView tvStart, tvEnd;
    Switch switch1;
    /**
     * This is a pending value written by FilterRadioListener. Requests use filterMode, which takes
     * this value on confirm.
     */
    int filterType; //0:进行中，1：已下架
    RadioButton radioUnder;
    RadioButton radioProgress;

    /**
     * This is the committed switch state. It is set only on confirm and decides whether
     * requestList sends date keys.
     */
    boolean isDataFilter;//是否按日期筛选
    PullRefreshLayout refreshLayout;
    ShareHelper shareHelper;

    public static MarketListFragment newInstance() {
        return new MarketListFragment();
    }

    /**
     * The filter popup is built here as well, so showFilter cannot be used before
     * onActivityCreated has run.
     */
    private void initHeader() {
        ((HeadView) headView).setLeftText(getString(R.string.add_yinx));
        ((HeadView) headView).setRightText(getString(R.string.screen));
        ((HeadView) headView).setOnClickListener(new MarketHeadClickListener(this));


        initFilterPopup();
    }

    /**
     * Index 0 to 3 of the selected sort button in bar and iv. It starts at 0, the first button.
     */
    int currentSort;
    int sortType = 1; //排序类型：1、4、5、6分别对应四个排序按钮
    int sortOrder; //排序方式，1：升序，0：降序

    /**
     * This is the committed filter type sent with each list request. In showFilter, 0 checks
     * radioProgress and any other value checks radioUnder.
     */
    int filterMode = 0; //筛选模式

    /**
     * Clearing the list first makes requestData ask from offset 0.
     */
    private void resetAndLoad() {
        pageIndex = 0;
        marketList.clear();
        showLoading();
        requestData();
    }

    String startDate = "";
    String endDate = "";
    /**
     * Each array holds year at 0, month 1 to 12 at 1, and day at 2. requestList turns the
     * confirmed pair into date keys.
     */
    int[] dStart = new int[4]; //已确认的筛选日期
    int[] dEnd = new int[4];
    /**
     * showFilter clones these from dStart and dEnd. The date pickers edit them, and confirm swaps
     * them in.
     */
    int[] tempStart = new int[4]; //日期选择的临时存储
    int[] tempEnd = new int[4];

    /**
     * The default date range runs from one month before today to today.
     */
    private void initFilterPopup() {
        Calendar ca = Calendar.getInstance();
        dEnd[0] = ca.get(Calendar.YEAR);
        dEnd[1] = ca.get(Calendar.MONTH) + 1;
        dEnd[2] = ca.get(Calendar.DAY_OF_MONTH);

        // If the same day number does not exist in the previous month, Calendar clamps it to that
        // month's last day.
        ca.add(Calendar.MONTH, -1);
        dStart[0] = ca.get(Calendar.YEAR);
        dStart[1] = ca.get(Calendar.MONTH) + 1;
        dStart[2] = ca.get(Calendar.DAY_OF_MONTH);

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_filter_layout, null);
        filterPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets the popup be dismissed by outside touches or back on older
        // platform levels.
        filterPopup.setBackgroundDrawable(new ColorDrawable(0));

        tvStart = (TextView) contentView.findViewById(R.id.date_start);
        tvEnd = (TextView) contentView.findViewById(R.id.date_end);
        switch1 = (Switch) contentView.findViewById(R.id.switch1);
        switch1.setOnCheckedChangeListener(new FilterSwitchListener(this));
        tvStart.setOnClickListener(new StartDateClickListener(this));
        tvEnd.setOnClickListener(new EndDateClickListener(this));

        //日期筛选区域默认隐藏，开关打开后显示
        lldateFiler = contentView.findViewById(R.id.lldateFiler);
        lldateFiler.setVisibility(View.GONE);

        radioUnder = (RadioButton) contentView.findViewById(R.id.radioUnder);
        radioProgress = (RadioButton) contentView.findViewById(R.id.radioProgress);
        contentView.findViewById(R.id.affirm_sx).setOnClickListener(this);

        // This runs before the group listener is attached, so it does not change filterType.
        radioUnder.setChecked(true);
        RadioGroup rgType = (RadioGroup) contentView.findViewById(R.id.mRadioPop);
        rgType.setOnCheckedChangeListener(new FilterRadioListener(this));
    }

    /**
     * For buttons 1..3, a second tap on the current button flips sortOrder between 0 and 1.
     */
    private void selectSort(int i) {
        // Example: with currentSort 1 and sortOrder 0, tapping the second button again sets
        // sortOrder to 1, shows the sort_s arrow and reloads. Index 0 never toggles.
        if (i != 0 && currentSort == i) {
            sortOrder = sortOrder == 0 ? 1 : 0;
        }

        // On a switch, the new button and its arrow replace the old ones. sortOrder keeps its
        // previous value for buttons 1 to 3.
        if (currentSort != i) {
            bar[i].setChecked(true);
            bar[currentSort].setChecked(false);

            if (i != 0) {
                iv[i].setVisibility(View.VISIBLE);
            }
            iv[currentSort].setVisibility(View.GONE);

            currentSort = i;

            // Index 0 has no arrow and reloads only on a switch, so tapping the first button while
            // it is already selected sends nothing.
            if (i == 0) {
                resetAndLoad();
            }
        }

        // Every tap on buttons 1 to 3 updates the arrow to match sortOrder and reloads, whether or
        // not it is a repeat tap.
        if (i != 0) {
            if (sortOrder == 0) {
                iv[i].setImageResource(R.mipmap.sort_j);
            } else {
                iv[i].setImageResource(R.mipmap.sort_s);
            }
            resetAndLoad();

        }
    }


    MarketInfoListRequest marketRequest;

    /**
     * 请求接口
     */
    private void requestList(int start) {
        // Cancelling the previous request keeps a slower, older response from being delivered
        // after a newer query has started.
        if (marketRequest != null) {
            marketRequest.cancel();
            marketRequest = null;
        }
        // Dates go out only when the date filter is confirmed on. They are built without a
        // separator, while showFilter displays them with "-".
        if (isDataFilter) {
            startDate = DateUtil.buildDateKey(dStart, "");
            endDate = DateUtil.buildDateKey(dEnd, "");
        } else {
            startDate = "";
            endDate = "";
        }


        // start is an item offset, not a page number.
        pageIndex = start;

        // Pages are requested 10 items at a time.
        marketRequest =
                MarketInfoListRequest.createSalesQuery(startDate, endDate, filterMode, sortType,
                        sortOrder, pageIndex, 10, MarketListFragment.this);
        marketRequest.enqueue();
    }

    @Override
    protected void reload() {
        onRefresh();
    }


    @Override
    public void requestData() {
        // Example: with 20 items loaded, the next request starts at offset 20.
        requestList(marketList.size());
    }


    @Override
    public void onRefresh() {
        // The pull spinner is hidden at once, and the list is cleared so the response fills it
        // from the start.
        refreshLayout.setRefreshing(false);
        pageIndex = 0;
        marketList.clear();
        requestData();
    }

    public void dismissFilter() {
        filterPopup.dismiss();
    }

    @Override
    protected void inflateContent(LayoutInflater inflater) {
        // sortView must be inflated before onActivityCreated, because that method looks up the
        // sort buttons and arrows inside it.
        setCanLoadMore(false);
        setShowHead(true);
        layoutResId = R.layout.normal_pull_listview_layout;

        sortView = inflater.inflate(R.layout.market_sort_layout, null);

        super.inflateContent(inflater);
    }

    /**
     * Each opening resets the popup controls from the committed state, so edits left by dismissing
     * without confirm are discarded.
     */
    public void showFilter(View ll_head) {
        filterPopup.showAsDropDown(ll_head);
        filterPopup.setFocusable(true);
        filterPopup.setOutsideTouchable(true);

        // Checking a radio button here also fires FilterRadioListener, which brings filterType
        // back in line with filterMode.
        if (filterMode == 0) {
            radioProgress.setChecked(true);
            radioUnder.setChecked(false);
        } else {
            radioUnder.setChecked(true);
            radioProgress.setChecked(false);
        }

        switch1.setChecked(isDataFilter);

        if (isDataFilter) {
            lldateFiler.setVisibility(View.VISIBLE);
        } else {
            lldateFiler.setVisibility(View.GONE);
        }

        // Cloning keeps picker edits away from the committed dates until confirm.
        tempStart = dStart.clone();
        tempEnd = dEnd.clone();

        tvStart.setText(DateUtil.buildDateKey(tempStart, "-"));
        tvEnd.setText(DateUtil.buildDateKey(tempEnd, "-"));
    }

    @Override
    public void onError(VolleyError error, Object object) {
        super.onError(error, object);
        if (getActivity() != null) {
            // The progress dialog comes from the delete or take-down listeners and may already be
            // gone or never created.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    public void confirmDelete(MarketInfoBean info) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.show();
        confirmDialog.contentView.setText(getString(R.string.delete_hit));
        // The listener gets the dialog so it can close it once the request is sent.
        confirmDialog.yesView.setOnClickListener(new DeleteClickListener(this, info, confirmDialog));
    }

    @Override
    public void onLoaded(Object data, Object request) {

        // Any exception, such as data of an unexpected type, is printed and swallowed. The view
        // state may then stay as it was.
        try {
            if (data != null) {
                // A delete and a status update both remove the item from the list when the
                // response carries a MarketInfoBean.
                if (request instanceof DeleteSalesRequest || request instanceof MarketInfoStatusRequest) {
                    if (data instanceof MarketInfoBean) {
                        removeItem((MarketInfoBean) data);
                    }
                } else {
                    MarketInfoListBean dataBean = (MarketInfoListBean) data;

                    // setLoadingMore receives the response's isLast value.
                    if (dataBean.isLast()) {
                        setLoadingMore(true);
                    } else {
                        setLoadingMore(false);
                    }
                    // A first page replaces the list instead of appending, so a late first-page
                    // response cannot duplicate items.
                    if (dataBean.isFirst()) {
                        marketList.clear();
                    }
                    marketList.addAll(dataBean.getContents());
                    marketAdapter.replaceItems(marketList);
                    marketAdapter.notifyDataSetChanged();
                    // After a page arrives, the offset for the next request is the new item count.
                    pageIndex = marketList.size();
                }
            }


            // This also runs for delete and status responses and for null data, so an empty list
            // always ends on the empty view.
            if (marketList.size() == 0) {
                showEmpty();
            } else {
                showContent();
            }
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void confirmUnder(MarketInfoBean info) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.show();
        confirmDialog.contentView.setText(getString(R.string.under_hit));
        confirmDialog.yesView.setOnClickListener(new UnderHitClickListener(this, info, confirmDialog));
    }

    /**
     * Items are matched by salesId ignoring case. A null info triggers a full reload instead.
     */
    public void removeItem(MarketInfoBean info) {
        if (getActivity() != null) {
            if (info != null) {
                for (MarketInfoBean info1 : marketList) {
                    if (info.getSalesId().equalsIgnoreCase(info1.getSalesId())) {
                        // The loop ends right after the removal, because continuing to iterate an
                        // ArrayList after removing from it throws ConcurrentModificationException.
                        marketList.remove(info1);//按salesId匹配
                        break;
                    }
                }

                marketAdapter.replaceItems(marketList);
                marketAdapter.notifyDataSetChanged();
                // The offset follows the shorter list, so the next page request does not skip an
                // item.
                pageIndex = marketList.size();

                if (pageIndex == 0) {
                    showEmpty();
                }
            } else {
                resetAndLoad();
            }
        }
    }

    public void share(MarketInfoBean info) {
        try {
            // The share link is built from the backup server URL and the item's salesId.
            String url = UhuiApplication.getBackupServerUrl() +
                    "/shareLinkDetails?shareType=2&salesId=" + info.getSalesId();

            shareHelper.setShareContent("", info.getContent(), url);
            shareHelper.showSharePopup(R.id.main_root, false);

            StatReporter.getInstance().logEvent("1003", "16_0_0_0_2");

            // The logo is downloaded only once; after LogoLoadRunnable sets the thumbnail, later
            // shares skip the download.
            if (shareHelper.getThumbnail() == null) {
                new Thread(new LogoLoadRunnable(this)).start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout = (PullRefreshLayout) contentView.findViewById(R.id.pull_view_main);
        refreshLayout.setOnRefreshListener(this);

        // The string array must hold at least four entries, one for each sort button.
        sortNames = getResources().getStringArray(R.array.martke_sort);
        for (int i = 0; i < ids.length; i++) {
            bar[i] = (RadioButton) sortView.findViewById(ids[i]);
            bar[i].setText(sortNames[i]);
            bar[i].setOnClickListener(this);
            iv[i] = (ImageView) sortView.findViewById(sort[i]);
            iv[i].setVisibility(View.GONE);
        }

        LayoutInflater.from(getActivity()).inflate(R.layout.no_head_layout, null);
        marketAdapter = new MarketInfoAdapter(getActivity(), this);
        listView.setAdapter(marketAdapter);
        initHeader();

        // The first page is requested once the adapter and header are ready.
        loadMore();
        shareHelper = new ShareHelper(getActivity(), null);
    }

    /**
     * These are filled in onActivityCreated and indexed by the same 0 to 3 as currentSort.
     */
    RadioButton[] bar = new RadioButton[4];
    ImageView[] iv = new ImageView[4];

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bar1:
                // The first button always resets the order to 0 before selectSort.
                sortOrder = 0;
                sortType = 1;
                selectSort(0);
                StatReporter.getInstance().logEvent("1003", "10_0_0_0_2");
                break;
            case R.id.bar2:
                sortType = 4;
                selectSort(1);
                StatReporter.getInstance().logEvent("1003", "10_0_0_0_3");
                break;
            case R.id.bar3:
                sortType = 5;
                selectSort(2);
                StatReporter.getInstance().logEvent("1003", "10_0_0_0_4");
                break;
            case R.id.bar4:
                sortType = 6;
                selectSort(3);
                StatReporter.getInstance().logEvent("1003", "10_0_0_0_5");
                break;
            case R.id.affirm_sx:
                // Confirm commits every pending popup value, then reloads from offset 0.
                filterMode = filterType;
                // References are assigned rather than copied; the next showFilter makes fresh
                // clones, so later picker edits do not reach the committed dates.
                dStart = tempStart;
                dEnd = tempEnd;

                isDataFilter = switch1.isChecked();

                resetAndLoad();
                dismissFilter();
                StatReporter.getInstance().logEvent("1003", "10_0_0_0_1");
                break;
        }
    }


}
