/*
 * Shows image thumbnails in a grid, one market_item_gridview_layout cell per ImageBean. Each
 * getView inflates a new cell and clears any click listener on its ImageView. Picasso then loads
 * the bean's thumbnail URL center-cropped to a square of 83.5dp, with a default placeholder while
 * it loads.
 */
package com.alvatro.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.alvatro.business.R;
import com.alvatro.business.bean.ImageBean;
import com.alvatro.business.util.ScreenUtil;

import java.util.List;

/**
 * 图片显示
 */
public class ImageGridAdapter extends BaseAdapter {

    private Context context;
    private List<ImageBean> images;

    int imageWidth;
    int imageHeight;

    public ImageGridAdapter(Context context, List<ImageBean> images) {
        this.context = context;
        this.images = images;

        // The square side in pixels. For example, 83.5dp at 2x density is about 167px, and the
        // height copies the width.
        imageWidth = ScreenUtil.dpToPx(this.context, 83.5);
        imageHeight = imageWidth;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike the other adapters here, the id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(context, R.layout.market_item_gridview_layout, null);
        try {
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_image);
            imageView.setOnClickListener(null);

            String url = images.get(position).getThumbnailView();

            Picasso.with(context).load(url)
                    .resize(imageHeight, imageWidth).centerCrop()
                    .placeholder(R.mipmap.uhui_default)
                    .into(imageView);
        } catch (Exception e) {
            // A failed lookup or load is printed, and the inflated cell is still returned.
            e.printStackTrace();
        }
        return convertView;
    }
}
