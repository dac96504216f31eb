/*
 * Caches the four child views of one folder row, so FolderAdapter can rebind a recycled row
 * without looking them up again.
 */
package com.alvatro.business.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class FolderViewHolder {

	final FolderAdapter owner;
	ImageView thumb; // 图片缩略图
	TextView nameView; //文件夹名称
	TextView countView; //图片数量
	ImageView selectView; //是否被选中

	public FolderViewHolder(FolderAdapter adapter) {
		owner = adapter;
	}
}
