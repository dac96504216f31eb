/*
 * Wraps a subclass's content view in a RelativeLayout that can also hold a head bar, a sort bar
 * and loading, empty and network-error views, and switches among them with setState.
 * onCreateView(...) registers with ObserverRegistry, lets inflateContent(...) set up progressView
 * and any contentView, then stacks the head at the top and the other views below it, offset by
 * headHeight plus sortHeight. The empty and error views are inflated on the first showEmpty() or
 * showNetworkError(), and taps on them call the subclass's reload(). As a ResultCallback it
 * dismisses a showing progressDialog when a request ends and shows a connection message on error.
 */
package com.alvatro.business.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.common.AppConstants;
import com.alvatro.business.gallery.ObserverRegistry;
import com.alvatro.business.request.ResultCallback;
import com.alvatro.business.util.UiHelper;
import com.alvatro.business.widget.HeadView;

/**
 * @Title: BaseFragment.java
 * @Package com.alvatro.business.fragment
 * @Description: Fragment基类
 */
public abstract class BaseFragment extends Fragment implements ResultCallback {

    /**
     * Codes accepted by setState; a value outside 0 to 4 matches no case and leaves every view as
     * it was.
     */
    protected final int STATE_ERROR = 0;
    protected final int STATE_LOADING = 1;
    protected final int STATE_EMPTY = 2;
    protected final int STATE_CONTENT = 3;
    protected final int STATE_HIDDEN = 4;

    /**
     * Inflated by inflateContent(...) together with loadingAnim and loadingAnim2, so setState
     * assumes both images exist whenever progressView does.
     */
    protected View progressView;
    ImageView loadingAnim;

    ImageView loadingAnim2;
    /**
     * networkErrorView and emptyView stay null until the first showNetworkError() or showEmpty();
     * setState skips them while null.
     */
    protected View networkErrorView;
    protected View emptyView;
    protected RelativeLayout contentContainer;
    protected View contentView;
    protected View headView;
    TextView emptyText;
    /**
     * Not created in this class; onError and onSuccess dismiss it only when a subclass has set it
     * and it is showing.
     */
    ProgressDialog progressDialog;
    /**
     * Read only in onCreateView(...), so it must be set before then, as subclasses do inside
     * inflateContent(...).
     */
    protected boolean showHead = true;
    /**
     * Cleared by showContent(); setCanLoadMore can set it again.
     */
    protected boolean canLoadMore = true;

    protected boolean enableLoading = true;

    View sortView;

    /**
     * Pixel heights summed by createContentParams() as the top margin of content and state views;
     * each stays 0 until a head or sort bar is added.
     */
    int headHeight;

    int sortHeight;

    /**
     * 重新加载
     */
    protected abstract void reload();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerObserver call in onCreateView(...), so every registration made on view
        // creation is removed here.
        ObserverRegistry.getInstance().unregisterObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing before onCreateView(...) has built the container. Each call adds the view as a
     * new child, so a given view is added once: showEmpty() and showNetworkError() only call these
     * right after inflating a fresh view.
     */
    protected void addLoadingView() {
        if (contentContainer != null)
            contentContainer.addView(progressView, createContentParams());
    }

    protected void addEmptyView() {
        if (contentContainer != null)
            contentContainer.addView(emptyView, createContentParams());
    }

    protected void addNetworkErrorView() {
        if (contentContainer != null)
            contentContainer.addView(networkErrorView, createContentParams());
    }

    /**
     * Fills the container and pushes the view below the head and sort bars; for example headHeight
     * 96 and sortHeight 80 give a top margin of 176 px. The margin is computed when the params are
     * made, so views added earlier keep their old offset.
     */
    protected RelativeLayout.LayoutParams createContentParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.setMargins(0, headHeight + sortHeight, 0, 0);
        return params;
    }

    public void showNetworkError() {
        if (getActivity() == null)
            return;
        // Inflated and added only on first use; later calls just switch state. Nothing happens
        // while getActivity() is null.
        if (networkErrorView == null) {
            networkErrorView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.network_invalid_layout, null);

            networkErrorView.findViewById(R.id.rlrefresh).setOnClickListener(new RefreshClickListener(this));

            networkErrorView.findViewById(R.id.tvrefresh).setOnClickListener(new RefreshTextClickListener(this));
            addNetworkErrorView();
        }
        setState(STATE_ERROR);
    }

    public void showEmpty() {
        if (getActivity() == null)
            return;
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.search_no_result_layout, null);

            // emptyText is kept in a field; its tap, like the image's, calls reload().
            emptyText = (TextView) emptyView.findViewById(R.id.no_result);
            emptyText.setOnClickListener(new EmptyTextClickListener(this));

            emptyView.findViewById(R.id.no_result_img).setOnClickListener(new EmptyImageClickListener(this));
            addEmptyView();
        }
        setState(STATE_EMPTY);
    }

    /**
     * Needs no getActivity() check, because setState only touches views that are non-null.
     */
    public void showLoading() {
        setState(STATE_LOADING);
    }

    public void hide() {
        setState(STATE_HIDDEN);
    }

    /**
     * Besides showing content, it sets canLoadMore to false on every call.
     */
    public void showContent() {
        setState(STATE_CONTENT);
        canLoadMore = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registered on every view creation; onDestroyView() unregisters it.
        ObserverRegistry.getInstance().registerObserver(this);
        // Runs before the container is built so that contentView, which decides the return value
        // below, is already set by the subclass.
        inflateContent(inflater);

        contentContainer = new RelativeLayout(getActivity());
        contentContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer.setBackgroundResource(R.color.common_bg);
        // Each container takes the current NEXT_VIEW_ID as its id, and the counter is then
        // incremented.
        contentContainer.setId(AppConstants.NEXT_VIEW_ID++);
        contentContainer.setPadding(0, 0, 0, 0);

        if (showHead) {
            headHeight = (int) getResources().getDimension(
                    R.dimen.head_height);

            // headView is kept across view recreation; a reused head is first detached from its
            // old container, since a view that still has a parent cannot be added to another.
            if (headView == null)
                headView = new HeadView(getActivity());
            else if (headView.getParent() != null) // the container of an earlier view
                ((ViewGroup) headView.getParent()).removeView(headView);

            RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, headHeight);
            headParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

            contentContainer.addView(headView, headParams);

        }

        // A sort view stored by an earlier addSortView call is placed again just below the head,
        // using headHeight as its top margin.
        if (sortView != null) {
            addSortView(sortView, headHeight);
        }
        // Added after the head and sort bars, so createContentParams() already includes their
        // heights.
        if (contentView != null)
            contentContainer.addView(contentView, createContentParams());

        // Added last, so the loading view draws above the content in the RelativeLayout.
        if (progressView != null) {
            addLoadingView();
        }
        // Without a contentView the assembled container is dropped and super.onCreateView's result is
        // returned.
        if (contentView == null)
            return super.onCreateView(inflater, container, savedInstanceState);

        return contentContainer;
    }

    protected void inflateContent(LayoutInflater inflater) {
        progressView = inflater.inflate(R.layout.progress_layout, null);

        loadingAnim = (ImageView) progressView.findViewById(R.id.loadingAnim);
        loadingAnim2 = (ImageView) progressView.findViewById(R.id.loadingAnim2);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Puts sortView topMargin below the container top. If called before onCreateView(...) has built
     * contentContainer, it returns without storing the view or setting sortHeight.
     */
    public void addSortView(View sortView, int topMargin) {

        if (contentContainer == null)
            return;

        // sortHeight comes from the sort_height dimension, not from the view, and is what later
        // content and state views are offset by in addition to headHeight.
        sortHeight = (int) getResources().getDimension(
                R.dimen.sort_height);

        this.sortView = sortView;
        RelativeLayout.LayoutParams sortParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, sortHeight);
        sortParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        sortParams.setMargins(0, topMargin, 0, 0);
        contentContainer.addView(this.sortView, sortParams);
    }

    @Override
    public void onError(VolleyError error, Object tag) {
        if (getActivity() != null) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            UiHelper.showToast(getActivity(), getString(R.string.network_connection_msg));
        }
    }

    @Override
    public void onSuccess(Object data, Object tag, boolean fresh) {
        if (getActivity() != null)
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
    }


    /**
     * Each case sets exactly one of content, progress, error and empty to VISIBLE (none for
     * STATE_HIDDEN) and the rest to GONE. Only STATE_LOADING starts the two rotations; every other
     * case clears them before hiding progressView so no animation keeps running on a hidden view.
     */
    protected void setState(int state) {
        switch (state) {
            case STATE_ERROR:
                if (contentView != null)
                    contentView.setVisibility(View.GONE);

                if (progressView != null) {
                    loadingAnim.clearAnimation();
                    loadingAnim2.clearAnimation();

                    progressView.setVisibility(View.GONE);
                }

                if (networkErrorView != null)
                    networkErrorView.setVisibility(View.VISIBLE);

                if (emptyView != null)
                    emptyView.setVisibility(View.GONE);
                break;

            case STATE_LOADING:
                if (contentView != null)
                    contentView.setVisibility(View.GONE);

                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);

                    UiHelper.startRotation(loadingAnim);
                    UiHelper.startRotation(loadingAnim2);
                }

                if (networkErrorView != null)
                    networkErrorView.setVisibility(View.GONE);

                if (emptyView != null)
                    emptyView.setVisibility(View.GONE);
                break;

            case STATE_EMPTY:
                if (contentView != null)
                    contentView.setVisibility(View.GONE);

                if (progressView != null) {
                    loadingAnim.clearAnimation();
                    loadingAnim2.clearAnimation();

                    progressView.setVisibility(View.GONE);
                }

                if (networkErrorView != null)
                    networkErrorView.setVisibility(View.GONE);

                if (emptyView != null)
                    emptyView.setVisibility(View.VISIBLE);
                break;
            case STATE_CONTENT:
                if (contentView != null)
                    contentView.setVisibility(View.VISIBLE);

                if (progressView != null) {
                    loadingAnim.clearAnimation();
                    loadingAnim2.clearAnimation();

                    progressView.setVisibility(View.GONE);
                }

                if (networkErrorView != null)
                    networkErrorView.setVisibility(View.GONE);

                if (emptyView != null)
                    emptyView.setVisibility(View.GONE);
                break;

            case STATE_HIDDEN:
                if (contentView != null)
                    contentView.setVisibility(View.GONE);

                if (progressView != null) {
                    loadingAnim.clearAnimation();
                    loadingAnim2.clearAnimation();

                    progressView.setVisibility(View.GONE);
                }

                if (networkErrorView != null)
                    networkErrorView.setVisibility(View.GONE);

                if (emptyView != null)
                    emptyView.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Only takes effect if called before onCreateView(...), which is its only reader.
     */
    public void setShowHead(boolean showHead) {
        this.showHead = showHead;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

}
