/*
 * Compound view for one city: a name label above a grid of that city's areas, fed by AreaAdapter.
 * bindCity refills the adapter, shows or hides the grid, and stores the callback in
 * selectListener; CityItemClickListener is given this view when the grid is set up.
 */
package com.alvatro.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatro.business.R;
import com.alvatro.business.bean.CityBean;

public class CityView extends RelativeLayout {

	View rootView;
	
	TextView cityNameText;
	
	GridView areaGrid;
	
	Context context;
	
	CityAreaCallback selectListener;
	
	AreaAdapter areaAdapter;

	public CityView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public CityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public CityView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// With attachToRoot true the layout's views become children of this view, and the call
		// returns this CityView as rootView.
		rootView = LayoutInflater.from(context).inflate(
				R.layout.city_item_layout, this, true);
		cityNameText = (TextView) rootView.findViewById(R.id.textView);
		areaGrid = (GridView) rootView.findViewById(R.id.gridview);
		areaAdapter = new AreaAdapter(context);
		areaGrid.setAdapter(areaAdapter);
		areaGrid.setOnItemClickListener(new CityItemClickListener(this));
	}

	public void bindCity(CityBean city,boolean show,CityAreaCallback listener) {
		cityNameText.setText(city.getCityName());
		areaAdapter.setAreas(city.getAreas());
		areaAdapter.notifyDataSetChanged();
		if (show) {
			areaGrid.setVisibility(View.VISIBLE);
		}else{
			areaGrid.setVisibility(View.GONE);
		}
		// Set last and replaced on every bind; before the first bind it stays null.
		selectListener=listener;
	}
	
	
}
