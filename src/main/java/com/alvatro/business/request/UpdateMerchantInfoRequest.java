/*
 * Posts the merchant's profile from an AccountBean, together with a location, as signed form
 * fields to /merchant/updateMerchantInfo. getParams turns each profile value into text, using an
 * empty string for null, then adds the coordinates and signx. parseNetworkResponse stores the
 * reply's code and msg and delivers the text 200 on success or null otherwise.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.alvatro.business.bean.AccountBean;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

/**
 * POST /merchant/updateMerchantInfo
 */
public class UpdateMerchantInfoRequest extends ApiJsonRequest<String> {

    /**
     * Must be non-null before Volley builds the body, since getParams reads it without a check;
     * its own ticket is sent, not the one held by AccountManager.
     */
    AccountBean account;
    Double latitude;
    Double longitude;

    /**
     * Longitude comes before latitude here, the reverse of the field order, so callers must pass
     * them in that order.
     */
    public UpdateMerchantInfoRequest(AccountBean account, Double longitude,
                                     Double latitude, ResultCallback<String> listener) {
        super(Method.POST, UhuiApplication.getServerUrl()
                        + "/merchant/updateMerchantInfo", listener
        );
        this.account = account;
        this.latitude = latitude;
        this.longitude = longitude;
        setShouldCache(false);
    }

    @Override
    protected Response<String> parseNetworkResponse(
             NetworkResponse response) {
        Response<String> result;
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            LogUtil.logWarning("修改商户json：" + json);

            JsonElement element = jsonParser.parse(json);
            int code = element.getAsJsonObject().get("code").getAsInt();
            String msg = element.getAsJsonObject().get("msg").getAsString();
            setCode(code);
            setMessage(msg);

            if (code == 200) {
                // Success delivers the fixed text 200 rather than msg, which stays readable
                // through getMessage.
                result = Response.success("200", HttpHeaderParser.parseCacheHeaders(response));
            } else {
                result = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException jsonException) {
            result = Response.error(new ParseError(jsonException));
        }

        return result;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new TreeMap<>();
        // Each null profile value is sent as an empty string, so every key is present when
        // ApiUrls.sign is called.
        map.put("ticket", account.getTicket() == null ? "" : account.getTicket());
        map.put("merchantName", account.getMerchantName() == null ? "" : account.getMerchantName());
        map.put("majorBusiness", account.getMajorBusiness() == null ? "" : account.getMajorBusiness());
        map.put("categoryID", account.getCategoryID() == null ? "" : account.getCategoryID());
        map.put("cityCode", account.getCityCode() == null ? "" : account.getCityCode());
        map.put("address", account.getAddress() == null ? "" : account.getAddress());
        map.put("bussAreaId", account.getBussAreaId() == null ? "" : account.getBussAreaId());
        map.put("businessZone", account.getBusinessZone() == null ? "" : account.getBusinessZone());
        map.put("phone", account.getPhone() == null ? "" : account.getPhone());
        map.put("telephone", account.getTelephone() == null ? "" : account.getTelephone());
        map.put("website", account.getWebsite() == null ? "" : account.getWebsite());
        map.put("merchantIntro", account.getMerchantIntro() == null ? "" : account.getMerchantIntro());
        map.put("subordinateUnit", account.getSubordinateUnit() == null ? "" : account.getSubordinateUnit());
        map.put("contactWay", account.getContactWay() == null ? "" : account.getContactWay());
        // String.valueOf writes a Double such as 31.23 as 31.23, and a null coordinate as null.
        map.put("latitude", String.valueOf(latitude));
        map.put("longitude", String.valueOf(longitude));
        // signx is put last, after every other field is in the map passed to ApiUrls.sign.
        map.put("signx", ApiUrls.sign(map));

        return map;
    }

    @Override
    public Object getSelf() {
        return this;
    }
}
