/*
 * Pages a list of coupons from the server, supports pull-to-refresh, and drops a coupon when a
 * detail screen reports it deleted. Each request asks for 10 items starting at offset
 * coupons.size(), so the list's size is the paging offset and pageIndex mirrors it. onLoaded
 * appends results, clearing first when the page is flagged as first, and switches between the
 * empty and content states. onRefresh and removeCoupon(null) both clear the list and fetch again
 * from offset zero. type and statusType come from the newInstance arguments and are read in
 * onActivityCreated before the first request.
 */
package com.alvatro.business.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.activity.MainTabActivity;
import com.alvatro.business.adapter.CouponAdapter;
import com.alvatro.business.bean.CouponInfoBean;
import com.alvatro.business.bean.CouponListBean;
import com.alvatro.business.request.CouponListRequest;
import com.alvatro.business.util.UiHelper;
import com.alvatro.business.widget.PullRefreshLayout;
import com.alvatro.business.widget.PullRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CouponListFragment extends BaseListFragment implements PullRefreshListener{
    List<CouponInfoBean> coupons=new ArrayList<CouponInfoBean>();
    PullRefreshLayout refreshLayout;
    /**
     * Overwritten from the arguments in onActivityCreated, so the default of 1 applies only before
     * that point.
     */
    int type=1;
    int statusType;

    public static CouponListFragment newInstance(int type,int statusType){
        CouponListFragment fragment = new CouponListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("statusType", statusType);
        fragment.setArguments(bundle);
        return fragment;
    }
    // ----------------------------logic methods
    @Override
    protected void reload() {
        requestData();
    }

    @Override
    public void requestData() {
        // The offset is the current list size. For example, with 20 coupons loaded the next
        // request asks for items 20 to 29.
        CouponListRequest.queryCoupons(type,statusType, coupons.size(), 10,this).enqueue();
    }

    @Override
    public void onRefresh(){
        // 下拉刷新
        refreshLayout.setRefreshing(false);
        // Clearing first makes the following request start at offset 0.
        coupons.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 0;
        requestData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK && requestCode== MainTabActivity.sendCouponRequestCode) {
            // A missing or empty "data" extra passes null, and removeCoupon treats null as a full
            // reload.
            removeCoupon(data!=null && data.getSerializableExtra("data")!=null?(CouponInfoBean)data.getSerializableExtra("data"):null);
        }
    }
    @Override
    protected void inflateContent(LayoutInflater inflater) {
        setShowHead(false);
        setCanLoadMore(false);
        layoutResId = R.layout.normal_pull_listview_layout;
        super.inflateContent(inflater);
    }
    @Override
    public void onError(VolleyError error, Object request) {
        super.onError(error, request);
        if (getActivity() == null)return;
        // The network error view replaces the list only when nothing is loaded. Coupons that are
        // already shown stay visible.
        if (coupons.size()==0){
            showNetworkError();
        }
    }

    public void removeCoupon(CouponInfoBean couponInfoBean){
       if (getActivity()==null){
           return;
       }
        if (couponInfoBean!=null){
            for(CouponInfoBean temp:coupons){
                // Coupons are matched by id, ignoring case. The break is required because removing
                // from the list inside a for-each loop would throw ConcurrentModificationException
                // on the next iteration.
                if (couponInfoBean.getCouponId().equalsIgnoreCase(temp.getCouponId())){
                    coupons.remove(temp);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
           // After a removal, pageIndex is kept equal to the list size, so the next page request
           // uses the shrunken offset.
           pageIndex=coupons.size();
           if (pageIndex==0){
               showEmpty();
           }


        }else{

            coupons.clear();
            adapter.notifyDataSetChanged();
            pageIndex = 0;
            requestData();
        }

    }
    @Override
    public void onLoaded(Object data, Object request) {
        if (request instanceof CouponListRequest){
            CouponListRequest couponListRequest=(CouponListRequest)request;
            if (couponListRequest.getCode()==200){
                CouponListBean  couponListBean=(CouponListBean)data;
                if(couponListBean.isLast()) {
                    setLoadingMore(true);
                }else{
                    setLoadingMore(false);
                }
                // A page flagged as first replaces the current contents instead of being appended
                // to them.
                if (couponListBean.isFirst()){
                    coupons.clear();
                }
                coupons.addAll(couponListBean.getContents());
                adapter.notifyDataSetChanged();
                pageIndex = coupons.size();

            }else{
                //显示错误
               UiHelper.showToast(getActivity(),couponListRequest.getMessage());
            }
        }

        // This runs for every callback, including error codes, so an empty list after a failed
        // load still shows the empty state.
        if (coupons.size()==0){
            showEmpty();
        }else {
            showContent();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout = (PullRefreshLayout) contentView.findViewById(R.id.pull_view_main);
        refreshLayout.setOnRefreshListener(this);
        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        statusType=bundle.getInt("statusType");
        // The adapter holds the same coupons list, so every change to the list is followed by
        // notifyDataSetChanged.
        adapter = new CouponAdapter(getActivity(), coupons);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CouponItemClickListener(this));
        requestData();
    }
}
