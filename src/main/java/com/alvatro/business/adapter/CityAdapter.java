/*
 * Lists cities as CityView rows and tracks at most one selected row in selectedPosition, where -1
 * means none. getView binds each city with a flag telling whether it is the selected row, passes
 * the shared CityAreaCallback, and installs a fresh CityClickListener for that row's position. The
 * listener flips selectedPosition and calls notifyDataSetChanged, which rebinds every visible row
 * so that only the new selection is drawn as selected.
 */
package com.alvatro.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alvatro.business.R;
import com.alvatro.business.bean.CityBean;
import com.alvatro.business.widget.CityAreaCallback;
import com.alvatro.business.widget.CityView;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter {


    List<CityBean> cities;

    Context context;

    CityAreaCallback listener;

    /**
     * Package-private so that CityClickListener can read and write it. A value of -1 selects no
     * row.
     */
    int selectedPosition = -1;

    public CityAdapter(Context context, CityAreaCallback listener) {
        this.context = context;
        this.listener = listener;
    }



    public void setCities(List<CityBean> cities) {
        if (this.cities == null) {
            this.cities = new ArrayList<>();
        }
        this.cities.clear();
        this.cities.addAll(cities);
    }


    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        if (convertView == null) {
            holder = new CityViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.city_choose_item_layout, null);
            holder.cityView = (CityView) convertView.findViewById(R.id.cityView);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        CityBean bean = cities.get(position);

        if (selectedPosition == position) {
            holder.cityView.bindCity(bean, true, listener);
        } else {
            holder.cityView.bindCity(bean, false, listener);
        }

        // A new listener is set on every bind because a recycled CityView may now show a different
        // position than when it was last bound.
        holder.cityView.setOnClickListener(new CityClickListener(this, position));
        return convertView;
    }
}
