/*
 * Backs CityView's area grid with its own copy of a city's areas, inflating a text cell per entry
 * and reusing cells the grid hands back.
 */
package com.alvatro.business.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatro.business.R;
import com.alvatro.business.bean.CityAreaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The areas of one city in CityView's grid, one name per cell.
 */
class AreaAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter, so later changes to the caller's list do not reach the grid until
	 * setAreas runs again.
	 */
	List<CityAreaBean> areas = new ArrayList<CityAreaBean>();

	Context context;

	AreaAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Copies the entries; null leaves the grid empty. The caller calls notifyDataSetChanged.
	 */
	void setAreas(List<CityAreaBean> areas) {
		this.areas.clear();
		if (areas != null) {
			this.areas.addAll(areas);
		}
	}

	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_item_layout, null);
		}
		// The text view is looked up on every bind, since no holder caches it.
		TextView nameView = (TextView) convertView.findViewById(R.id.textView);
		nameView.setText(areas.get(position).getCityAreaName());
		return convertView;
	}
}
