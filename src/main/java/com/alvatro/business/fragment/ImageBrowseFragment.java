/*
 * Shows full-size images in a ViewPager under a header that counts pages, in one of two modes
 * chosen by the "source" argument. "source_camera" shows the last camera shot with a complete
 * button. "source_web" shows the parcelable "data" list from the arguments, opens at "position"
 * and allows deletion. The header, delete and page listeners read and change this fragment's
 * package-private fields directly.
 */
package com.alvatro.business.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvatro.business.R;
import com.alvatro.business.activity.MarketDetailsActivity;
import com.alvatro.business.adapter.ImagePagerAdapter;
import com.alvatro.business.bean.ImageBean;
import com.alvatro.business.util.FileUtil;
import com.alvatro.business.widget.HeadView;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowseFragment extends Fragment {
	View rootView;
	HeadView headView;
	ViewPager viewPager;
	ImagePagerAdapter imageAdapter;
	/**
	 * In web mode this is the same list given to imageAdapter, so removals by
	 * DeleteConfirmListener appear after notifyDataSetChanged.
	 */
	List<ImageBean> images;

	// 图片来源：source_camera 或 source_web
	String source;
	/**
	 * DeleteConfirmListener writes the pager's current item here just before that entry is
	 * removed.
	 */
	int currentPosition;

	public static ImageBrowseFragment newInstance(Bundle b) {
		ImageBrowseFragment fragment = new ImageBrowseFragment();
		fragment.setArguments(b);
		return fragment;
	}

	/**
	 * Builds a one-item list whose URL and thumbnail are both the path of FileUtil.lastImageFile.
	 * Any exception, such as no file having been set, is printed and the pager stays empty.
	 */
	private void addCameraImage(Bundle b) {
		try {
			List<ImageBean> data = new ArrayList<ImageBean>();
			ImageBean image = new ImageBean();
			image.setImageUrl(FileUtil.lastImageFile.getPath());
			image.setThumbnailView(FileUtil.lastImageFile.getPath());
			data.add(image);
			imageAdapter.setImages(data);
			imageAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * In web mode the caller gets RESULT_OK with the remaining images under "data", so deletions
	 * reach it. In camera mode the activity just closes here without setting a result.
	 */
	public void finishWithResult() {
		// 预览网络图片
		if (source.equalsIgnoreCase("source_web")) {
			Intent intent = new Intent(getActivity(),
					MarketDetailsActivity.class);

			Bundle bundle = new Bundle();

			ArrayList<ImageBean> imageSources = (ArrayList<ImageBean>) images;
			bundle.putParcelableArrayList("data", imageSources);
			intent.putExtras(bundle);

			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
		getActivity().finish();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_image_browse_layout,
				null);
		return rootView;
	}

	/**
	 * Takes a 1-based page number and shows it over the list size. With 5 images, 3 gives "(3/5)",
	 * 0 is raised to 1, and an empty list shows "(0/0)".
	 */
	public void updateTitle(int current) {
		if (current == 0) {
			current = 1;
		}
		int count = images.size() == 0 ? 0 : current;
		headView.setTitle(getString(R.string.picture_title)
				+ "(" + count + "/" + images.size() + ")");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headView = (HeadView) rootView.findViewById(R.id.head);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		imageAdapter = new ImagePagerAdapter(getActivity());

		viewPager.setAdapter(imageAdapter);
		source = getArguments().getString("source");

		// 来自相机
		if (source.equalsIgnoreCase("source_camera")) {
			headView.setTitle(getString(R.string.picture_title));
			// 添加相机图片信息
			addCameraImage(getArguments());
			headView.setRightText(getString(R.string.complete));
			headView.setLeftImage(R.drawable.button_back_bg);

		} else if (source.equalsIgnoreCase("source_web")) {// 来自网页
			headView.titleText.setTextColor(getResources().getColor(
					R.color.white));
			headView.setLeftImage(R.drawable.button_back_white_bg);
			// 读取网页图片信息
			images = getArguments().getParcelableArrayList("data");
			int position = getArguments().getInt("position");
			imageAdapter.setImages(images);
			imageAdapter.notifyDataSetChanged();
			// A position of 2 selects the third page. The title is set by hand below because the
			// page listener is attached only after this call.
			viewPager.setCurrentItem(position);
			headView.setHeadrootBackgroundColor(Color.parseColor("#8b8b8b"));
			headView.setRightImage(R.drawable.button_delete_bg);
			// 更新标题中的页码
			updateTitle(position + 1);
		}
		headView.setOnClickListener(new BrowseHeadClickListener(this));
		viewPager.setOnPageChangeListener(new PageChangeListener(this));

	}

}
