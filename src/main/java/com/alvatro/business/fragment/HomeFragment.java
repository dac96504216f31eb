package com.alvatro.business.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.adapter.HomeGridAdapter;
import com.alvatro.business.adapter.SliderPagerAdapter;
import com.alvatro.business.bean.MerchantNumInfoBean;
import com.alvatro.business.bean.SliderBean;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.request.BannerListRequest;
import com.alvatro.business.request.MerchantIndexRequest;
import com.alvatro.business.request.ResultCallback;
import com.alvatro.business.util.ScreenUtil;
import com.alvatro.business.widget.ViewPagerDot;

import java.util.List;

/**
 * 首页界面，包括幻灯片和导航
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ResultCallback {
	/**
	 * Every view field is filled in onActivityCreated() or initViews(), so nothing here may be used before onActivityCreated() has
	 * run.
	 */
	View rootView;

	private ViewPager pager = null;

	/**
	 * Static, so this value is shared by all instances and overwritten each time onActivityCreated() runs.
	 */
	static int screenWidth = 0;

	private ViewPagerDot dotIndicator;

	SliderPagerAdapter bannerAdapter;

	// banner轮播的自动滚动
	AutoScrollHandler handler;

	TextView headText;

	GridView gridView;

	HomeGridAdapter gridAdapter;

	TextView fansText, salesText, visitText, praiseText;

	/**
	 * Set by the message-centre grid item. onResume() reloads the counts once and then clears it.
	 */
	boolean needRefresh;

	public static HomeFragment newInstance() {
		return new HomeFragment();
	}

	private void initViews() {
		fansText = (TextView) rootView.findViewById(R.id.tvfenxs);

		salesText = (TextView) rootView.findViewById(R.id.tvyinxs);

		visitText = (TextView) rootView.findViewById(R.id.tvyueds);

		praiseText = (TextView) rootView.findViewById(R.id.tvhaops);
		gridView = (GridView) rootView.findViewById(R.id.gridView);
		gridAdapter = new HomeGridAdapter(getActivity());
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new GridItemClickListener(this));
	}

	/**
	 * Moves the banner on one page and wraps to 0 once the next index reaches the adapter's getCount().
	 * With 3 pages, page 2 goes back to 0. It then re-arms the 8-second timer, so message 1 keeps
	 * the loop going.
	 */
	public void scrollToNext() {
		if (pager != null) {
			int index = pager.getCurrentItem() + 1;
			index = index >= pager.getAdapter().getCount() ? 0 : index;
			pager.setCurrentItem(index, true);
			// Removing before sending leaves at most one pending message 1, so timers cannot pile
			// up.
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 8000);
		}
	}

	public void loadMerchantInfo() {
		if (getActivity() != null) {
			MerchantIndexRequest.createIndex(this).enqueue();
		}
	}

	public void scheduleTitleUpdate() {
		if (getActivity() != null) {
			UhuiApplication.postOnMainThreadDelayed(new TitleUpdater(this), 1000);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home_layout, null);
		return rootView;
	}

	/**
	 * rootView must already be set by onCreateView, because every lookup here goes through it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		screenWidth = ScreenUtil.getScreenWidth(getActivity());
		headText = (TextView) rootView.findViewById(R.id.headText);
		scheduleTitleUpdate();
		rootView.findViewById(R.id.tvLeft).setOnClickListener(this);
		pager = (ViewPager) rootView.findViewById(R.id.recommend_pager);
		dotIndicator = (ViewPagerDot) rootView.findViewById(R.id.details_dot);
		bannerAdapter = new SliderPagerAdapter(getActivity());
		pager.setAdapter(bannerAdapter);
		pager.setMinimumHeight(bannerAdapter.itemHeight);
		// The banner height is fixed to the adapter's itemHeight, both as the minimum and as the
		// layout height.
		pager.getLayoutParams().height = bannerAdapter.itemHeight;
		pager.setOffscreenPageLimit(1);
		// Created before the touch listener and before any banner result, since both post to it.
		handler = new AutoScrollHandler(this);

		pager.setOnTouchListener(new PagerTouchListener(this));
		initViews();
		BannerListRequest.create("/advertise/queryAdvertise", this).enqueue();
		loadMerchantInfo();
	}

	/**
	 * Failures are ignored. The counts and the banner keep whatever they last showed.
	 */
	@Override
	public void onError(VolleyError error, Object tag) {

	}

	@Override
	public void onSuccess(Object result, Object tag, boolean fromCache) {
		// A result that arrives when getActivity() is null is dropped. The tag's type tells the two requests
		// apart, and a null result changes nothing.
		if (getActivity() != null) {
			if (tag instanceof BannerListRequest) {
				if (result != null) {
					showSliders((List) result);
				}
			} else if (tag instanceof MerchantIndexRequest) {
				if (result != null) {
					MerchantNumInfoBean numBean = (MerchantNumInfoBean) result;
					fansText.setText(numBean.getFansCount());
					salesText.setText(numBean.getSalesCount());
					visitText.setText(numBean.getVisitCount());
					// The value gets a "%" suffix, so 98 shows as "98%".
					praiseText.setText(numBean.getPraisePercent() + "%");
					gridAdapter.setShowRedDot(numBean.isHasMessage());
					gridAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * With more than one item by getCount(), the pager opens at index 1 instead of 0. New data always
	 * restarts the 8-second timer.
	 */
	public void showSliders(List<SliderBean> data) {
		bannerAdapter.setSliders(data, true);
		dotIndicator.bindViewPager(pager, bannerAdapter.loop);
		bannerAdapter.notifyDataSetChanged();
		if (bannerAdapter.getCount() > 1) {
			pager.setCurrentItem(1);
		}
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 8000);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Counts are reloaded only after the message centre was opened. The flag is cleared in
		// either case.
		if (needRefresh) {
			loadMerchantInfo();
		}
		needRefresh = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tvLeft:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(UhuiApplication.getBackupServerUrl()));
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
