/*
 * Fetches the app configuration and copies the Android version and update text into a ConfigBean.
 * queryConfig turns caching off so each call reaches the server. parseResponse stores code and
 * msg, builds the bean by hand from "data" for code 200, and delivers null for other codes or a
 * ParseError when reading fails.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.alvatro.business.bean.ConfigBean;
import com.alvatro.business.util.LogUtil;

public class ConfigRequest extends ParamRequest<ConfigBean> {
    public ConfigRequest(ResultCallback<ConfigBean> callback) {
        super("/system/queryConfig",null, callback);
    }

    public static ConfigRequest queryConfig(ResultCallback<ConfigBean> callback) {
       ConfigRequest request = new ConfigRequest(callback);
       // With caching off, Volley neither serves nor stores a cached reply, so an update check
       // sees the server's current values.
       request.setShouldCache(false);
       return request;
    }

    @Override
    protected Response<ConfigBean> parseResponse(NetworkResponse response, byte[] bytes) {
        // deliveryResponse带着我们要定义的泛型 ，此泛型就是最终解析到的数据
        Response<ConfigBean> deliveryResponse = null;
        try {
            String jsonString = new String(bytes, HttpHeaderParser.parseCharset(response.headers));
            LogUtil.logWarning("configJson："+jsonString);
            JsonObject root = jsonParser.parse(jsonString).getAsJsonObject();
            int code = root.get("code").getAsInt();
            setMessage(root.get("msg").getAsString());
            setCode(code);
            if (code == 200) {
                // The bean is filled field by field instead of by Gson, so only the two keys below
                // are taken from "data".
                ConfigBean config = new ConfigBean();
                // A missing "data" makes body null, so the has check below throws and the catch
                // returns a ParseError.
                JsonObject body = root.getAsJsonObject("data");
                // Each key is optional; an absent key leaves the bean's default, and an empty
                // "data" object still yields a bean with neither field set.
                if(body.has("androidAppVersion")){
                    // The server sends the version as a string, which setVersionCode parses to a number.
                    config.setVersionCode(body.get("androidAppVersion").getAsString());
                }
                if(body.has("androidAppUpdateDesc")){
                    config.setUpdateDesc(body.get("androidAppUpdateDesc").getAsString());
                }
                deliveryResponse = Response.success(config, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                deliveryResponse = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
        return deliveryResponse;

    }

    @Override
    public Object getSelf() {
    	return this;
    }
}
