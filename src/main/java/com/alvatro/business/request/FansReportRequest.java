/*
 * Fetches a fan report from /fans/fansReport with no query parameters, and maps the reply's data
 * object onto a FansTableBean.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.alvatro.business.bean.FansTableBean;
import com.alvatro.business.util.LogUtil;

public class FansReportRequest extends ParamRequest<FansTableBean> {

	/**
	 * Caching is left at its default; nothing here turns it off.
	 */
	public FansReportRequest(ResultCallback<FansTableBean> callback) {
		super("/fans/fansReport", null, callback);
	}

	/**
	 * A Response is returned only for code 200. Any other code returns null instead, and a missing
	 * "msg" or any exception a ParseError.
	 */
	@Override
	protected Response<FansTableBean> parseResponse(NetworkResponse response,
			byte[] data) {
		try {
			String respTXT = new String(data, HttpHeaderParser.parseCharset(response.headers));
			LogUtil.logWarning("粉丝报表json：" + respTXT);
			JsonObject obj = (JsonObject) jsonParser.parse(respTXT);
			int code = obj.get("code").getAsInt();
			setCode(code);
			setMessage(obj.get("msg").getAsString());
			if(code == 200) {
				// The table is built from the "data" object alone; code and msg were already
				// stored above.
				FansTableBean fansTable = gson.fromJson(obj.getAsJsonObject("data"), FansTableBean.class);
				return Response.success(fansTable, HttpHeaderParser.parseCacheHeaders(response));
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
