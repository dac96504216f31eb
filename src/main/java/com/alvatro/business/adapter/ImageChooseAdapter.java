/*
 * Grid for picking images from one folder. Position 0 is an add tile and positions 1 to n map to
 * items 0 to n-1. Selection lives in the shared FileUtil.recentPaths, keyed by folderPath + "/" +
 * name. Selected cells show the selected resource and a translucent dark filter. Taps go to
 * AddImageClickListener for the tile and to ImageToggleListener for images, which enforces
 * maxSelect. updateData swaps the folder and names but does not refresh the grid.
 */
package com.alvatro.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.alvatro.business.R;
import com.alvatro.business.util.FileUtil;
import com.alvatro.business.util.ScreenUtil;

import java.io.File;
import java.util.List;

public class ImageChooseAdapter extends BaseAdapter {

	Activity activity;
	protected List<String> items;
	String folderPath;
	int itemWidth;
	int itemHeight;
	int maxSelect;

	public ImageChooseAdapter(Context context, List<String> items, String folderPath, int maxSelect) {
		this.items = items; // 获取某文件下的图片路径
		this.folderPath = folderPath;
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		activity = (Activity) context;
		// Three square cells per screen width; for example, a 1080px-wide screen gives 360px
		// cells.
		itemWidth = ScreenUtil.getScreenWidth(activity) / 3; // 根据手机屏幕长度设置图片的宽度
		itemHeight = itemWidth;// 图片高度和宽度设置一样
		this.maxSelect = maxSelect;

	}

	public void updateData(List<String> items, String folderPath) {
		this.items = items;
		this.folderPath = folderPath;
	}

	@Override
	public int getCount() {
		// Always one more than the list holds: null gives the add tile alone, and 5 names give 6
		// cells.
		return items == null ? 1 : items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Shifted by one for the add tile, so position 1 returns the first name.
		return items.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ImageViewHolder holder;
		if (view == null) {
			holder = new ImageViewHolder(this);
			view = LayoutInflater.from(activity).inflate(R.layout.image_choose_grid_item, null);
			holder.image = (ImageView) view.findViewById(R.id.id_item_image);
			holder.selectButton = (ImageButton) view.findViewById(R.id.id_item_select);
			view.setTag(holder);
		} else {
			holder = (ImageViewHolder) view.getTag();
		}
		if (position == 0) {
			// A recycled cell may have shown a selected image. Clearing the filter and cancelling
			// its pending Picasso load stops that load from later replacing the add resource.
			holder.image.setColorFilter(null);
			Picasso.with(activity).cancelRequest(holder.image);
			holder.selectButton.setVisibility(View.GONE);
			holder.image.setImageResource(R.mipmap.tian_jia_zhao_pian);
			holder.image.setOnClickListener(new AddImageClickListener(this));
		} else {
			holder.selectButton.setVisibility(View.VISIBLE);
			final String item = (String) getItem(position);
			// Selection is matched on the full path, so the same file name in two folders counts
			// separately.
			if (FileUtil.recentPaths.contains(this.folderPath + "/" + item)) {
				holder.selectButton.setImageResource(R.mipmap.pictures_selected);
				holder.image.setColorFilter(Color.parseColor("#77000000"));
				Picasso.with(activity)
						.load(new File(this.folderPath + "/" + item))
						.resize(itemHeight, itemWidth)
						.centerCrop()
						.placeholder(R.mipmap.uhui_default)
						.into(holder.image);
			} else {
				holder.image.setColorFilter(null);
				holder.selectButton.setImageResource(R.mipmap.picture_unselected);
				File file = new File(this.folderPath + "/" + item);
				Picasso.with(activity)
						.load(file)
						.resize(itemHeight, itemWidth)
						.centerCrop()
						.placeholder(R.mipmap.uhui_default)
						.into(holder.image);
			}
			//选择图片操作
			holder.image.setOnClickListener(new ImageToggleListener(this, item, holder));
		}

		return view;
	}

}
