/*
 * Fetches the merchant's image list from /merchant/getMerchantImg. For code 200, data.imageList is
 * deserialized into ImageBean objects. Code and msg are stored on the request. A non-200 code or
 * any parsing exception yields a success carrying null rather than an error.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alvatro.business.bean.ImageBean;

import java.util.List;

public class MerchantImageRequest extends ParamRequest<List<ImageBean>> {

    public MerchantImageRequest(ResultCallback resultCallback) {
        // No form parameters are supplied; null is passed as the parameter map.
        super("/merchant/getMerchantImg", null, resultCallback);
    }

    @Override
    protected Response<List<ImageBean>> parseResponse(NetworkResponse response, byte[] bytes) {
        String jsonString = null;
        try {
            jsonString = new String(bytes,
                    HttpHeaderParser.parseCharset(response.headers));
            JsonElement json = jsonParser.parse(jsonString);
            int code = json.getAsJsonObject().get("code").getAsInt();
            String message = json.getAsJsonObject().get("msg").getAsString();
            setCode(code);
            setMessage(message);
            if (code == 200) {
                JsonObject data = json.getAsJsonObject().getAsJsonObject("data");
                JsonArray imageLists = data.getAsJsonArray("imageList");
                // ImageListTypeToken supplies the generic List<ImageBean> type that Gson needs for
                // the array.
                List<ImageBean> imageList = gson.fromJson(imageLists, new ImageListTypeToken().getType());
                return Response.success(imageList,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both for a non-200 code and after a caught exception, so the callback sees a
        // successful null list in either case.
        return Response.success(null,
                HttpHeaderParser.parseCacheHeaders(response));
    }



    @Override
    public Object getSelf() {
        return this;
    }
}
