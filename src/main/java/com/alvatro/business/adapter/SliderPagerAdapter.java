/*
 * Drives a banner ViewPager of center-cropped images, one ImageView per SliderBean at full screen
 * width and a 180:480 height ratio. setSliders copies the list. In loop mode with two or more
 * items, it pads the list with the last item at the front and the first at the back.
 * instantiateItem tags each page with its padded position, which the shared SliderClickListener
 * reads to look up the bean through getSlider.
 */
package com.alvatro.business.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.alvatro.business.R;
import com.alvatro.business.bean.SliderBean;
import com.alvatro.business.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SliderPagerAdapter extends PagerAdapter {
    private Context context = null;
    private List<SliderBean> sliders = null;
    /**
     * One listener serves every page and tells pages apart by their tag.
     */
    View.OnClickListener clickListener = new SliderClickListener(this);

    public int itemWidth;
    public int itemHeight;
    public boolean loop;
    /**
     * Static, so one value is shared by every instance of the adapter.
     */
    public static boolean autoScrollEnabled = false;

    public SliderPagerAdapter(Context context) {
        this.context = context.getApplicationContext();
        itemWidth = ScreenUtil.getScreenWidth(this.context);
        // Uses integer math. For example, a 1080px screen gives 1080*180/480 = 405px.
        itemHeight = itemWidth * 180 / 480;
    }

    @Override
    public int getCount() {
        return sliders != null ? sliders.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces the pager to recreate all pages after notifyDataSetChanged, so a new slider list
        // is shown.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // The tag holds the index in the padded list, so in loop mode it is one more than the
        // item's index in the caller's list.
        imageView.setTag(position);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(clickListener);
        String url = sliders.get(position).getImageUrl();

        Picasso.with(context).load(url)
                .resize(itemWidth, itemHeight).centerCrop()
                .placeholder(R.mipmap.banner_default)
                .into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setSliders(List<SliderBean> sliders, boolean loop) {
        this.loop = loop;
        if (this.sliders == null) {
            this.sliders = new ArrayList<>();
        } else {
            this.sliders.clear();
        }
        this.sliders.addAll(sliders);

        // 循环时首尾各补一张
        if (this.sliders.size() > 1 && this.loop) {
            // Example: A, B, C becomes C, A, B, C, A, a count of 5, where positions 0 and 4 repeat
            // the real ends.
            this.sliders.add(0, sliders.get(sliders.size() - 1));
            this.sliders.add(sliders.get(0));
        } else {
            // A single item or a non-loop call leaves loop false, and the list is left unpadded.
            this.loop = false;
        }
    }

    public SliderBean getSlider(int position) {
        // Out-of-range positions, including negative ones, yield null instead of throwing.
        return position >= 0 && position < getCount() ? sliders.get(position) : null;
    }
}
