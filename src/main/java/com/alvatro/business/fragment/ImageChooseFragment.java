/*
 * Lets the user pick local images. GalleryManager reports scanned folders and paths to
 * onImagesLoaded, which refills this fragment's lists and rebuilds the grid and the folder list.
 * The bottom bar toggles a folder popup through FolderPopupToggle, and the header returns through
 * ChooseHeadClickListener. Views are bound in onCreateView, so they exist before onActivityCreated
 * attaches listeners and asks GalleryManager for the current scan. The observer is removed in
 * onDestroyView.
 */
package com.alvatro.business.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatro.business.R;
import com.alvatro.business.adapter.FolderAdapter;
import com.alvatro.business.adapter.ImageChooseAdapter;
import com.alvatro.business.bean.ImageFloderBean;
import com.alvatro.business.listener.ImageListener;
import com.alvatro.business.gallery.GalleryManager;
import com.alvatro.business.util.ScreenUtil;
import com.alvatro.business.widget.HeadView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageChooseFragment extends Fragment implements ImageListener {

	View rootView;
	HeadView headView;

	private int screenHeight;
	private GridView gridView;
	ImageChooseAdapter imageAdapter;
	RelativeLayout bottomLayout;
	TextView chooseDirText, totalCountText;

	File cameraFile;

	PopupWindow folderPopup;
	View popupRootView;
	FolderAdapter folderAdapter;

	/**
	 * The same list objects are handed to FolderAdapter and ImageChooseAdapter. onImagesLoaded
	 * refills them in place and never reassigns them.
	 */
	List<ImageFloderBean> folders = new ArrayList<ImageFloderBean>();
	List<String> allImagePaths = new ArrayList<String>();
	List<String> selectedPaths;

	public static ImageChooseFragment newInstance(Bundle b) {
		ImageChooseFragment fragment = new ImageChooseFragment();
		fragment.setArguments(b);
		return fragment;
	}

	private void initViews() {
		headView = (HeadView) rootView.findViewById(R.id.head);
		headView.setTitle(getString(R.string.picture_title));
		headView.setLeftImage(R.drawable.button_back_bg);
		headView.setRightText(getString(R.string.complete));

		gridView = (GridView) rootView.findViewById(R.id.id_gridView);
		chooseDirText = (TextView) rootView.findViewById(R.id.id_choose_dir);
		totalCountText = (TextView) rootView.findViewById(R.id.id_total_count);
		bottomLayout = (RelativeLayout) rootView.findViewById(R.id.id_bottom_ly);
	}

	/**
	 * With no paths only a toast appears and the grid stays as it was. Otherwise an "all images"
	 * entry goes first in the folder list unless the first folder already has that name, which
	 * stops repeated loads from stacking duplicates. The folder list must be non-empty whenever
	 * there are paths.
	 */
	private void updateImageList() {
		// 更新数据源
		if (allImagePaths.size() <= 0) {
			Toast.makeText(getActivity(),
					getString(R.string.image_no_data), Toast.LENGTH_SHORT)
					.show();
		} else {
			if (!folders.get(0).getName().equalsIgnoreCase(getString(R.string.all_image))) {
				ImageFloderBean allFolder = new ImageFloderBean();
				allFolder.setCount(allImagePaths.size());
				allFolder.setFirstImagePath(allImagePaths.get(0));
				allFolder.setName(getString(R.string.all_image));
				folders.add(0, allFolder);
			}
			// The limit is 6 minus the "num" argument, so with 2 already chosen up to 4 more can
			// be picked. A missing "num" reads as 0, which gives 6.
			int canSelectCount = 6 - getArguments().getInt("num");
			// The adapter is created once, on the first non-empty load, with allImagePaths itself.
			// Later loads only notify it.
			if (imageAdapter == null) {
				imageAdapter = new ImageChooseAdapter(
						getActivity(), allImagePaths, "", canSelectCount);
				gridView.setAdapter(imageAdapter);
			} else {
				imageAdapter.notifyDataSetChanged();
			}
			totalCountText.setText(allImagePaths.size()
					+ getString(R.string.zhang));
		}
	}

	/**
	 * Undoes the 0.3 window dimming that FolderPopupToggle applied when the popup opened.
	 */
	final void dismissFolderPopup() {
		folderPopup.dismiss();
		WindowManager.LayoutParams lp = getActivity()
				.getWindow().getAttributes();
		lp.alpha = 1.0f;
		getActivity().getWindow().setAttributes(lp);
	}

	public void refreshData() {
		updateImageList();
		showFolderPopup();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_image_choose_layout, null);
		initViews();
		return rootView;
	}

	/**
	 * Builds the popup on the first call and only refreshes the folder list on later calls.
	 * Putting the popup on screen is left to FolderPopupToggle. screenHeight must already be set.
	 */
	public void showFolderPopup() {
		if (folderPopup == null) {
			popupRootView = LayoutInflater.from(getActivity())
					.inflate(R.layout.popup_list_layout, null);
			// The popup is 70% of the screen height, so 1920 px gives 1344 px. screenHeight must
			// be set in onActivityCreated() first.
			int h = (int) (screenHeight * 0.7);
			folderPopup = new PopupWindow(popupRootView,
					ViewGroup.LayoutParams.MATCH_PARENT, h);
			folderPopup.setBackgroundDrawable(new ColorDrawable(0));
			ListView listView = (ListView) popupRootView
					.findViewById(R.id.listview);
			folderAdapter = new FolderAdapter(
					getActivity(), folders);
			listView.setAdapter(folderAdapter);
			listView.setOnItemClickListener(new FolderItemClickListener(this));
		} else {
			folderAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 图片扫描完成后刷新数据
	 */
	@Override
	public void onImagesLoaded(List<ImageFloderBean> folders, List<String> images) {
		// Clearing and refilling keeps the lists that the adapters share, so the notifications
		// sent by refreshData show the new scan.
		this.folders.clear();
		this.allImagePaths.clear();
		this.folders.addAll(folders);
		this.allImagePaths.addAll(images);
		refreshData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		screenHeight = ScreenUtil.getScreenHeight(
				getActivity());
		// Registered before notifyCurrent so the current scan reaches onImagesLoaded. Unregistered
		// in onDestroyView().
		GalleryManager.getInstance().registerObserver(this);
		bottomLayout.setOnClickListener(new FolderPopupToggle(this));
		// 界面头监听事件
		headView.setOnClickListener(new ChooseHeadClickListener(this));
		GalleryManager.getInstance().notifyCurrent();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		GalleryManager.getInstance().unregisterObserver(this);
	}

}
