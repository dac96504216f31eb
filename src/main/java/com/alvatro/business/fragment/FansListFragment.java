/*
 * Shows the fans list as a paged grid. onActivityCreated() builds a FansAdapter over the shared
 * fans list and requests the first page, and FansListScrollListener calls loadFans() for later
 * pages. onSuccess() appends each page to fans, clearing the list first when the page is marked
 * first. The loading flag lets one page request be in flight at a time and is cleared in both
 * callbacks, while the adapter's finished flag, set from the page's isLast(), stops further scroll
 * loads.
 */
package com.alvatro.business.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.adapter.FansAdapter;
import com.alvatro.business.bean.FansBean;
import com.alvatro.business.bean.FansInfoBean;
import com.alvatro.business.request.FansListRequest;
import com.alvatro.business.request.ResultCallback;
import com.alvatro.business.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class FansListFragment extends BaseFragment implements ResultCallback {
    GridView gridView;
    FansAdapter adapter;
    /**
     * Shared with FansAdapter and FansItemClickListener; in this code it is only cleared or
     * appended to in onSuccess(), each time followed by notifyDataSetChanged().
     */
    List<FansInfoBean> fans = new ArrayList<>();
    Boolean loading = false;

    @Override
    protected void reload() {
        loadFans();
    }

    /**
     * The count of fans already loaded is passed to createPage() as the page position. The
     * full-screen loading view appears only when nothing is loaded yet, so later pages load behind
     * the existing grid.
     */
    public void loadFans() {
        if (!loading) {
            if (adapter.getFansCount() == 0) {
                showLoading();
            }
            loading = true;
            FansListRequest.createPage(adapter.getFansCount(), this).enqueue();
        }
    }

    @Override
    protected void inflateContent(LayoutInflater inflater) {
        contentView = inflater.inflate(R.layout.fragment_fans_list_layout, null);
        setShowHead(false);
        setCanLoadMore(false);
        super.inflateContent(inflater);
    }

    @Override
    public void onError(VolleyError error, Object request) {
        // loading is reset only for fans page requests, but the toast and the view switch below
        // happen for any failed request.
        if (request instanceof FansListRequest) {
            loading = false;
        }
        UiHelper.showToastRes(getActivity(), R.string.network_connection_msg);
        // Items already shown stay visible after a failed later page; only an empty list switches
        // to the network error view.
        if (adapter.getFansCount() > 0) {
            showContent();
        } else {
            showNetworkError();
        }
    }

    @Override
    public void onSuccess(Object result, Object request, boolean fromCache) {
        // Exceptions from the casts or view updates are caught and printed rather than propagated
        // to the request layer.
        try {
            if (request instanceof FansListRequest) {
                loading = false;
                FansListRequest fansListRequest = (FansListRequest) request;
                if (fansListRequest.getCode() == 200) {
                    FansBean fansBean = (FansBean) result;
                    // A first page replaces the list instead of appending, so requesting again
                    // from position 0 does not duplicate entries.
                    if (fansBean.isFirst()) {
                        fans.clear();
                    }
                    adapter.setFinished(fansBean.isLast());
                    fans.addAll(fansBean.getContents());
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-200 code shows the server message in a dialog and leaves the list
                    // unchanged.
                    UiHelper.showMessageDialog(getActivity(), fansListRequest.getMessage());
                }
            }
            // Decided from the item count after the update: any items show the content, none show
            // the empty view.
            if (adapter.getFansCount() > 0) {
                showContent();
            } else {
                showEmpty();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gridView = (GridView) contentView.findViewById(R.id.gridview);
        adapter = new FansAdapter(getActivity(),fans);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new FansListScrollListener(this));
        gridView.setOnItemClickListener(new FansItemClickListener(this));
        // The adapter must exist before loadFans(), which reads its fan count.
        loadFans();
    }
}
