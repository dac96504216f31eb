/*
 * Adds a paged ListView with a footer to the base fragment's state views. inflateContent(...)
 * inflates the list layout as contentView and attaches a FooterView; reload(), loadMore() and
 * reaching the list end while idle all set the footer status to 2 and call the subclass's
 * requestData(). onSuccess and onError reset the footer to status 0 and its 1 dp height, so status
 * 2 blocks new requests only while one is outstanding. pageIndex 0 decides whether loading and
 * errors take the whole screen.
 */
package com.alvatro.business.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.util.ScreenUtil;
import com.alvatro.business.util.UiHelper;
import com.alvatro.business.widget.FooterView;

/**
 * @Title: BaseListFragment.java
 * @Package com.alvatro.business.fragment
 * @Description: 带列表页的Fragment基类
 */
public abstract class BaseListFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    protected int pageSize = 0;
    protected int itemCount = 0;
    /* 当前页码 */
    protected int pageIndex = 0;
    /* 是否正在加载更多 */
    private boolean loadingMore = false;
    /* 布局ID */
    protected int layoutResId;
    /* 列表View */
    protected ListView listView;
    /* 列表视图的页脚 */
    protected FooterView footerView;
    /**
     * Footer height switches between wrap-content while loading and 1 dp when idle, both at full
     * screen width.
     */
    protected AbsListView.LayoutParams footerLoadingParams;
    protected AbsListView.LayoutParams footerHiddenParams;
    /* 列表内容适配器 */
    protected BaseAdapter adapter;

    @Override
    protected void reload() {
        // Skips while a request is outstanding (status 2) or loadingMore is set.
        if (footerView.getStatus() != 2
                && !loadingMore) {
            showLoading();
            footerView.setStatus(2);
            this.requestData();
        }
    }

    /**
     * 加载更多,滚动到最后自动加载
     */
    public void loadMore() {
        if (footerView.getStatus() != 2
                && !loadingMore) {
            // Later pages keep the rows visible and only the footer shows progress.
            if (pageIndex == 0)
                showLoading();
            footerView.setStatus(2);
            this.requestData();
        }
    }

    /**
     * 请求列表数据,子类实现
     */
    public abstract void requestData();

    @Override
    protected void inflateContent(LayoutInflater inflater) {
        super.inflateContent(inflater);

        // A subclass may set layoutResId before this runs; the layout must contain a ListView with
        // id listview.
        if (layoutResId == 0)
            layoutResId = R.layout.normal_listview_layout;

        contentView = inflater.inflate(layoutResId, null);
        listView = (ListView) contentView.findViewById(R.id.listview);
        footerView = new FooterView(getActivity());
        footerLoadingParams = new AbsListView.LayoutParams(ScreenUtil.getScreenWidth(getActivity()),
                AbsListView.LayoutParams.WRAP_CONTENT);
        footerHiddenParams = new AbsListView.LayoutParams(ScreenUtil.getScreenWidth(getActivity()),
                ScreenUtil.dpToPx(getActivity(), 1.0));
        footerView.setLayoutParams(footerHiddenParams);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.addFooterView(footerView);
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer counts as an item, so with 20 rows getCount() is 21 and the footer's position
        // 20 must be visible when scrolling stops.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1 && footerView.getStatus() != 2) {
            if (!loadingMore) {
                // 满足加载更多条件，显示加载更多底部视图
                showLoadingFooter();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * 显示加载更多底部视图
     */
    private void showLoadingFooter() {
        footerView.setStatus(2);
        // Grows the footer from its 1 dp idle height so the progress footer is visible while
        // requestData() runs.
        footerView.setLayoutParams(footerLoadingParams);

        this.requestData();
    }

    @Override
    public void onError(VolleyError error, Object tag) {
        if (getActivity() != null) {
            super.onError(error, tag);

            footerView.setStatus(0);
            footerView.setLayoutParams(footerHiddenParams);

            // On page 0 there are no rows to keep, so the error view replaces the list; later
            // pages keep their rows and show the connection message.
            if (pageIndex == 0)
                showNetworkError();
            else if (getActivity() != null)
                UiHelper.showToast(getActivity(), getString(R.string.network_connection_msg));
        }
    }

    public abstract void onLoaded(Object data, Object tag);

    @Override
    public void onSuccess(Object data, Object tag, boolean fresh) {
        if (getActivity() != null) {
            super.onSuccess(data, tag, fresh);
            footerView.setStatus(0);
            footerView.setLayoutParams(footerHiddenParams);
            // showContent() runs before onLoaded, so the list is already visible when the subclass
            // fills the adapter.
            showContent();
            onLoaded(data, tag);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
