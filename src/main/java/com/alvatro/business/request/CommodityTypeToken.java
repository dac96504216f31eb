/*
 * Named TypeToken subclass that fixes the generic type List<CommodityBean> for Gson, and keeps a
 * reference to the request that created it.
 */
package com.alvatro.business.request;

import com.google.gson.reflect.TypeToken;
import com.alvatro.business.bean.CommodityBean;

import java.util.List;

class CommodityTypeToken extends TypeToken<List<CommodityBean>>{
	
	final CommodityListRequest request;
	CommodityTypeToken(CommodityListRequest request){
		super();
		this.request = request;
	}
}
