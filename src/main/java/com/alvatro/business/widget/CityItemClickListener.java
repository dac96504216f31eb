/*
 * Forwards a grid tap to the CityView's selectListener, passing the adapter item at the tapped
 * position.
 */
package com.alvatro.business.widget;

import android.view.View;
import android.widget.AdapterView;

import com.alvatro.business.bean.CityAreaBean;

/**
 * Hands the tapped area to the listener given in the last bindCity.
 */
class CityItemClickListener implements AdapterView.OnItemClickListener {

	final CityView cityView;

	CityItemClickListener(CityView cityView) {
		this.cityView = cityView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The listener and adapter are read from the view at tap time. The adapter must hold
		// CityAreaBean items, because the cast is unchecked.
		cityView.selectListener.onCitySelected((CityAreaBean) cityView.areaAdapter.getItem(position));
	}
}
