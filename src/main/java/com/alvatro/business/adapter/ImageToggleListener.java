/*
 * Handles a tap on a chooser cell by toggling that image in the shared FileUtil.recentPaths and
 * updating the cell's button resource and dark filter to match. A selected path is removed. An
 * unselected path is added only if the set's size is not already maxSelect; otherwise a toast
 * reports the limit.
 */
package com.alvatro.business.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.alvatro.business.R;
import com.alvatro.business.util.FileUtil;

class ImageToggleListener implements View.OnClickListener {

	final ImageChooseAdapter parent;
	final String name;
	final ImageViewHolder holder;

	ImageToggleListener(ImageChooseAdapter parent, String name, ImageViewHolder holder) {
		this.parent = parent;
		this.name = name;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {

		if (FileUtil.recentPaths.contains(parent.folderPath + "/" + name)) {
			FileUtil.recentPaths.remove(parent.folderPath + "/" + name);
			holder.selectButton.setImageResource(R.mipmap.picture_unselected);
			holder.image.setColorFilter(null);
		} else {
			// Example: with maxSelect 9 and 9 paths stored, tapping an unselected image shows the
			// toast and adds nothing. The limit is formatted into the image_max_hit string.
			if (FileUtil.recentPaths.size() == parent.maxSelect) {
				String msg = String.format(parent.activity.getString(R.string.image_max_hit), "" + parent.maxSelect); // 获取图片数量上限提示
				Toast.makeText(parent.activity, msg, Toast.LENGTH_SHORT).show();
			} else {
				FileUtil.recentPaths.add(parent.folderPath + "/" + name);
				holder.selectButton.setImageResource(R.mipmap.pictures_selected);
				holder.image.setColorFilter(Color.parseColor("#77000000"));
			}
		}
	}

}
