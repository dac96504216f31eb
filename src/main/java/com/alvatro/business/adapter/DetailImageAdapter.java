/*
 * Supplies the cells of an image grid: one thumbnail per ImageBean, plus a trailing add tile while
 * fewer than six images exist. getCount and getView share the same layout, with positions 0 to
 * size-1 holding images and position size holding the add tile. Thumbnails load through Picasso,
 * from the network when the path starts with "http" and from a local file otherwise. Each call
 * inflates a new cell.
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

import java.io.File;
import java.util.List;

public class DetailImageAdapter extends BaseAdapter {

    private Context context;
    private List<ImageBean> images;//所有图片集合
    int imageWidth;
    int imageHeight;

    /**
     * 初始化适配器数据
     *
     * @param context
     * @param list
     */
    public DetailImageAdapter(Context context, List<ImageBean> list) {
        this.context = context;
        this.images = list;
        // Thumbnails are square, 117dp converted to pixels, so the order of the width and height
        // arguments passed to resize makes no difference.
        imageWidth = ScreenUtil.dpToPx(this.context, 117.0);
        imageHeight = imageWidth;
    }

    @Override
    public int getCount() {
        // Worked counts: a null list gives 1 (the add tile alone), 3 images give 4 (images plus
        // the add tile), and 6 images give 6 (the tile is dropped at the cap).
        return images == null ? 1 : images.size() == 6 ? images.size() : images.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // The recycled view argument is ignored, so no state from an earlier cell can carry over
        // into this one.
        View convertView = View.inflate(context,
                R.layout.market_detail_gridview_item_layout, null);

        ImageView imgView = (ImageView) convertView.findViewById(R.id.iv_image);
        // The add tile sits at position == size, and only while there are fewer than six images;
        // a null list shows the add tile alone.
        if (images == null || (images.size() < 6 && images.size() == position)) {
            imgView.setImageResource(R.mipmap.tian_jia_zhao_pian);
        } else {
            String path = images.get(position).getThumbnailView();
            // indexOf(...) == 0 is a prefix test, so "https" paths also go to the URL branch.
            if(path.indexOf("http")==0){
                Picasso.with(context)
                        .load(path)
                        .resize(imageHeight, imageWidth)
                        .centerCrop()
                        .placeholder(R.mipmap.uhui_default)
                        .into(imgView);
            }else{
                Picasso.with(context)
                        .load(new File(path))
                        .resize(imageHeight, imageWidth)
                        .centerCrop()
                        .placeholder(R.mipmap.uhui_default)
                        .into(imgView);
            }
            // Only image cells get a tag; it holds the cell's position in the list.
            imgView.setTag(position);
        }

        return convertView;
    }

}
