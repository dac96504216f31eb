/*
 * Pages through full-screen images in a ViewPager, each page a ZoomImageView inflated from
 * image_browse_item_layout. setImages swaps the backing list. Because getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged makes the pager rebuild every page instead of keeping stale
 * ones. URLs starting with http get a size suffix built from the screen-based width and height;
 * anything else is treated as a local file path and resized by Picasso.
 */
package com.alvatro.business.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.alvatro.business.R;
import com.alvatro.business.bean.ImageBean;
import com.alvatro.business.util.ScreenUtil;
import com.alvatro.business.widget.ZoomImageView;

import java.io.File;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private Context context = null;
    private List<ImageBean> images = null;


    public int imageWidth;
    public int imageHeight;

    public ImagePagerAdapter(Context context) {
        // Stores the application context, so the adapter does not hold on to the caller's context.
        this.context = context.getApplicationContext();
        imageWidth = ScreenUtil.getScreenWidth(this.context);
        // Height is 1.3 times the width, capped at 4096. For example, a 1080px screen gives 1404.
        imageHeight = (int) (imageWidth * 1.3) < 4096 ? (int) (imageWidth * 1.3) : 4096;
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is enough to match a view to
        // its object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View convertView = LayoutInflater.from(context).inflate(R.layout.image_browse_item_layout, null);
        ZoomImageView imageView = (ZoomImageView) convertView.findViewById(R.id.iv_image);
        imageView.setTag(position);
        String url = images.get(position).getImageUrl();
        // 网络图片带尺寸参数，否则按本地文件加载
        if (url.indexOf("http") == 0) {
            // With the sizes above, the suffix reads @1404h_1080w_0e and is appended to the URL,
            // which is otherwise left unchanged.
            url += "@" + imageHeight + "h_" + imageWidth + "w_0e";
            Picasso.with(context).load(url)
                    .placeholder(R.mipmap.uhui_default)
                    .into(imageView);
        } else {
            Picasso.with(context).load(new File(url))
                    .resize(imageWidth, imageHeight)
                    .placeholder(R.mipmap.uhui_default)
                    .into(imageView);
        }

        container.addView(convertView);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Keeps the given list by reference and does not refresh; call notifyDataSetChanged
     * afterwards.
     */
    public void setImages(List<ImageBean> images) {
        this.images = images;
    }
}
