/*
 * Lists image folders. Each row shows the first image of the folder as a thumbnail, the folder
 * name, the image count and a marker when the row is the selected one. Rows are recycled by
 * keeping a FolderViewHolder in the view tag. The selected row follows setSelectedIndex.
 */
package com.alvatro.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.alvatro.business.R;
import com.alvatro.business.bean.ImageFloderBean;
import com.alvatro.business.util.ScreenUtil;

import java.io.File;
import java.util.List;

public class FolderAdapter extends BaseAdapter {

	/**
	 * Starts at 0, so the first row is marked until setSelectedIndex is called. setSelectedIndex
	 * does not refresh the list itself.
	 */
	int selectedIndex;
	Context context;
	List<ImageFloderBean> folders;
	int thumbSize;

	public FolderAdapter(Context context, List<ImageFloderBean> data) {
		this.context = context;
		this.folders = data;
		// The square side Picasso resizes each folder thumbnail to before the centre crop.
		this.thumbSize = ScreenUtil.dpToPx(this.context, 100.0); //缩略图大小
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final FolderViewHolder holder;
		// Only new rows are inflated and searched for child views. Reused rows get their holder
		// back from the tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.list_dir_item, null);
			holder = new FolderViewHolder(this);
			holder.thumb = (ImageView) view.findViewById(R.id.dir_item_image);
			holder.nameView = (TextView) view.findViewById(R.id.dir_item_name);
			holder.countView = (TextView) view.findViewById(R.id.dir_item_count);
			holder.selectView = (ImageView) view.findViewById(R.id.dir_select);
			view.setTag(holder);
		} else {
			holder = (FolderViewHolder) view.getTag();
		}

		ImageFloderBean folder = folders.get(position);
		File file = new File(folder.getFirstImagePath());
		Picasso.with(context)
				.load(file)
				.resize(thumbSize, thumbSize)
				.centerCrop()
				.placeholder(R.mipmap.uhui_default)
				.into(holder.thumb);
		holder.nameView.setText(folder.getName());
		// Concatenating with "" makes a String. Passing the int straight to setText would be read
		// as a resource id.
		holder.countView.setText("" + folder.getCount());
		// Both branches set visibility because a recycled row may still show the previous row's
		// marker.
		if (selectedIndex == position) {
			holder.selectView.setVisibility(View.VISIBLE);
		} else {
			holder.selectView.setVisibility(View.GONE);
		}
		return view;
	}
}
