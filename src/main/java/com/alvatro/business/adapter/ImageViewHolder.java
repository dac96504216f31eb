/*
 * Caches the image and select button of one chooser cell, so ImageToggleListener can restyle them
 * directly on click.
 */
package com.alvatro.business.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;

public class ImageViewHolder {

	final ImageChooseAdapter parent;
	ImageView image;
	ImageButton selectButton;

	public ImageViewHolder(ImageChooseAdapter adapter) {
		parent = adapter;
	}
}
