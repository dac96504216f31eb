package com.alvatro.business.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.adapter.CategoryAdapter;
import com.alvatro.business.bean.BCategoryBean;
import com.alvatro.business.request.CategoryListRequest;
import com.alvatro.business.widget.HeadView;

import java.util.List;

/**
 * @Title: CategoryChooserFragment.java
 * @Package com.alvatro.business.fragment
 * @Description: 选择分类列表Fragment
 */
public class CategoryChooserFragment extends BaseFragment {
    /**
     * List, data and adapter are filled in onActivityCreated() and by the first response; categories holds the
     * last non-empty list from a 200 response.
     */
    ListView listView;
    List<BCategoryBean> categories;
    CategoryAdapter adapter;

    /**
     * Region passed to CategoryListRequest; it is read in onActivityCreated() before the first request and reused
     * by every reload().
     */
    String regionCode;

    @Override
    protected void reload() {
        loadCategories();
    }

    @Override
    protected void inflateContent(LayoutInflater inflater) {
        // contentView must be set by the time inflateContent returns, or onCreateView(...) falls back to
        // super.onCreateView and the head, list and state views are never built.
        contentView = inflater.inflate(R.layout.normal_listview_choose_layout, null);
        // showHead must stay true, because onActivityCreated() casts headView to HeadView and onCreateView(...) only creates
        // it when showHead is set.
        setShowHead(true);
        setCanLoadMore(false);
        super.inflateContent(inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((HeadView) headView).setTitle(getString(R.string.business_category));
        ((HeadView) headView).setLeftImage(R.drawable.button_back_bg);
        ((HeadView) headView).setOnClickListener(new CategoryChooserBackListener(this));

        listView = (ListView) contentView.findViewById(R.id.listview);
        adapter = new CategoryAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new CategoryItemClickListener(this));

        regionCode = getArguments().getString("regionCode");
        loadCategories();

    }

    @Override
    public void onError(VolleyError error, Object tag) {
        super.onError(error, tag);
        if (getActivity() != null) {
            // A failed reload keeps any categories already listed; the empty view appears only
            // when the adapter holds nothing.
            if (adapter.getCount() <= 0)
                showEmpty();
        }
    }

    @Override
    public void onSuccess(Object data, Object tag, boolean fresh) {
        super.onSuccess(data, tag, fresh);

        if (getActivity() != null) {
            int code = ((CategoryListRequest) tag).getCode();
            // Only a 200 response with data replaces the rows; an empty list leaves the previous
            // adapter contents, and the categories a tap reads, in place.
            if (code == 200 && data != null) {
                @SuppressWarnings("unchecked")
                List<BCategoryBean> list = (List<BCategoryBean>) data;
                if (list != null && list.size() > 0) {
                    categories = list;
                    adapter.setCategories(categories);
                    adapter.notifyDataSetChanged();
                }
            }

            if (adapter.getCount() <= 0) {
                showEmpty();
            } else {
                showContent();
            }
        }
    }

    private void loadCategories() {
        // showLoading runs before enqueue, so the spinner covers the list until onSuccess or
        // onError changes state.
        showLoading();
        CategoryListRequest.create(regionCode, this).enqueue();
    }
}
