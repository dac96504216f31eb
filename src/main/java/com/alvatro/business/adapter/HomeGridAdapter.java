/*
 * Builds the fixed six-cell home grid, pairing each icon resource with the label at the same index
 * of the home_item string array. Every getView inflates a new home_item_layout and sets its root
 * height to itemHeight. It shows a red dot on the fifth cell only while showRedDot is set.
 */
package com.alvatro.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatro.business.R;
import com.alvatro.business.util.ScreenUtil;

public class HomeGridAdapter extends BaseAdapter {


    Context context;

    /**
     * Read in the constructor. getView indexes it by position, so it needs at least as many
     * entries as icons has.
     */
    String[] labels;

    boolean showRedDot;
    /**
     * 图标
     */
    int[] icons = new int[]{R.mipmap.home_icon1,
            R.mipmap.home_icon2,
            R.mipmap.home_icon3,
            R.mipmap.home_icon4,
            R.mipmap.home_icon5,
            R.mipmap.home_icon6};

    int itemHeight;

    public HomeGridAdapter(Context context) {
        this.context = context;
        labels = this.context.getResources().getStringArray(R.array.home_item);
        // Half the screen width minus 10dp, times 0.48, with the integer halving done first. For
        // example, a 1080px screen at 3x density gives (1080-30)/2 = 525 and then 252px.
        itemHeight = (int)(((ScreenUtil.getScreenWidth(this.context) - ScreenUtil.dpToPx(this.context, 10.0)) / 2) * 0.48);
    }

    /**
     * @param showRedDot true:显示 false:不显示
     */
    public void setShowRedDot(boolean showRedDot) {
        // Takes effect on the next getView, so the caller must refresh the grid to show or hide
        // the dot.
        this.showRedDot = showRedDot;
    }

    @Override
    public int getCount() {
        // The count comes from the icons array, so the grid always has six cells.
        return icons.length;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.home_item_layout, null);
        View root = convertView.findViewById(R.id.root);
        ViewGroup.LayoutParams lps = root.getLayoutParams();
        // Changes the view's existing params object in place, so the new height applies when the
        // cell is laid out.
        lps.height = itemHeight;
        TextView titleView = (TextView) convertView.findViewById(R.id.tvName);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.imgIcon);
        iconView.setImageResource(icons[position]);
        titleView.setText(labels[position]);

        //显示红点
        if (position == 4 && showRedDot) {
            convertView.findViewById(R.id.imgRedDian).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.imgRedDian).setVisibility(View.GONE);
        }
        return convertView;
    }

}
