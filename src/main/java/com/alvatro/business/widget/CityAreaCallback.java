/*
 * Callback through which CityView's grid hands back the tapped area.
 */
package com.alvatro.business.widget;

import com.alvatro.business.bean.CityAreaBean;

/**
 * Receives the area picked in a CityView's grid.
 */
public interface CityAreaCallback {

	void onCitySelected(CityAreaBean area);
}
