/*
 * Supplies shop-category beans to an AdapterView as single text rows showing each category name,
 * using the same choose_item_layout row as the area list. Data arrives through setCategories,
 * which copies it into an internal list; until then getCount is zero. getView reuses recycled rows
 * through the CategoryViewHolder kept in each view's tag.
 */
package com.alvatro.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatro.business.R;
import com.alvatro.business.bean.BCategoryBean;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {


    /**
     * 店铺种类
     */
    List<BCategoryBean> categories;

    Context context;

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears and refills one internal list, so the adapter never shares the caller's list. The
     * argument must be non-null, and the AdapterView redraws only after notifyDataSetChanged.
     */
    public void setCategories(List<BCategoryBean> categories) {
        if (this.categories == null) {
            this.categories = new ArrayList<>();
        }
        this.categories.clear();
        this.categories.addAll(categories);
    }



    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        if (convertView == null) {
            holder = new CategoryViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.choose_item_layout, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            // Only rows inflated above carry a CategoryViewHolder tag, which makes this cast hold
            // for recycled views.
            holder = (CategoryViewHolder) convertView.getTag();
        }
        holder.nameView.setText(categories.get(position).getCategoryName());
        return convertView;
    }
}
