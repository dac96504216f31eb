/*
 * Fetches real-time fan figures from /fans/fansActual with no query parameters, and maps the
 * reply's data object onto a FansActualBean.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.alvatro.business.bean.FansActualBean;
import com.alvatro.business.util.LogUtil;

public class FansActualRequest extends ParamRequest<FansActualBean> {

	/**
	 * Caching is not turned off here, unlike the factory-built requests elsewhere in this package.
	 */
	public FansActualRequest(ResultCallback<FansActualBean> callback) {
		super("/fans/fansActual", null, callback);
	}

	/**
	 * A Response is returned only for code 200. Any other code returns null instead, and a missing
	 * "msg" or any exception a ParseError.
	 */
	@Override
	protected Response<FansActualBean> parseResponse(NetworkResponse response, byte[] data) {
		try {
			String respTXT = new String(data, HttpHeaderParser.parseCharset(response.headers));
			LogUtil.logWarning("粉丝实时数据json：" + respTXT);
			JsonObject obj = (JsonObject) jsonParser.parse(respTXT);
			int code = obj.get("code").getAsInt();
			setCode(code);
			setMessage(obj.get("msg").getAsString());
			if(code == 200) {
				// The bean is built from the "data" object alone; code and msg were already stored
				// above.
				FansActualBean fansActual = gson.fromJson(obj.getAsJsonObject("data"), FansActualBean.class);
				return Response.success(fansActual, HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}
		return null;
	}

	@Override
	public Object getSelf() {
		return this;
	}
}
