/*
 * Feeds a list of business-area beans to an AdapterView as one text row per bean, showing its area
 * name. setAreas copies the given list into an internal one, and getCount reports zero until it is
 * called. getView inflates choose_item_layout only for rows that are not recycled and caches the
 * row's TextView in a BussAreaViewHolder stored as the view's tag.
 */
package com.alvatro.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatro.business.R;
import com.alvatro.business.bean.BussAreaBean;

import java.util.ArrayList;
import java.util.List;

public class BussAreaAdapter extends BaseAdapter {


    List<BussAreaBean> areas;

    Context context;

    public BussAreaAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the caller's list instead of keeping it, so later changes to that list do not reach
     * the rows. The argument must be non-null, and the list redraws only after
     * notifyDataSetChanged.
     */
    public void setAreas(List<BussAreaBean> areas) {
        if (this.areas == null) {
            this.areas = new ArrayList<>();
        }
        this.areas.clear();
        this.areas.addAll(areas);
    }



    @Override
    public int getCount() {
        return areas == null ? 0 : areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BussAreaViewHolder holder;
        if (convertView == null) {
            holder = new BussAreaViewHolder(this);

            convertView = LayoutInflater.from(context).inflate(R.layout.choose_item_layout, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            // A recycled row's tag is the holder set when it was inflated, so the TextView lookup
            // is not repeated.
            holder = (BussAreaViewHolder) convertView.getTag();
        }
        holder.nameView.setText(areas.get(position).getBussAreaName());
        return convertView;
    }
}
