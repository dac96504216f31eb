/*
 * Feeds a list with one Picasso-loaded image row per ImageBean. Rows are bare ImageViews made in
 * code and reused when the list passes one back.
 */
package com.alvatro.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.alvatro.business.R;
import com.alvatro.business.bean.ImageBean;

import java.util.List;

/**
 * One row per store photo, shown imageWidth by imageHeight and centred in the row. It keeps the
 * caller's list, so the caller changes that list and calls notifyDataSetChanged.
 */
public class MerchantImageAdapter extends BaseAdapter {

    private Context context;
    private List<ImageBean> images;
    int imageHeight;
    int imageWidth;

    public MerchantImageAdapter(Context context, List<ImageBean> images, int imageHeight, int imageWidth) {
        this.context = context;
        this.images = images;
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // Layout params and scale type are set only on new views; a recycled view keeps the
            // ones it was given.
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));
            imageView.setScaleType(ImageView.ScaleType.CENTER);
        }
        // Picasso cancels any earlier load bound to a recycled view, so a fast scroll shows no
        // stale image; centerCrop fills the imageWidth by imageHeight box and crops the longer
        // side.
        Picasso.with(context)
                .load(images.get(position).getImageUrl())
                .resize(imageWidth, imageHeight)
                .centerCrop()
                .placeholder(R.mipmap.uhui_default)
                .into(imageView);
        return imageView;
    }
}
