/*
 * Builds the server endpoint addresses and the signature shared by the request classes. The
 * constant URLs are fixed when the class first initializes, from the server base address at that
 * moment, so a later change to that base does not reach them. sign adds common fields to a
 * parameter map and returns an encrypted string that callers store under "signx".
 */
package com.alvatro.business.request;

import com.alvatro.business.account.AccountManager;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.util.AppUtil;
import com.alvatro.business.util.CryptoUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 *接口地址列表
 */
public class ApiUrls {

    /** 商户上传资质 */
    public static final String bizInfoAddUrl = UhuiApplication.getServerUrl()+"/bizinfo/add";

    /** 版本更新 */
    public static final String appDownloadUrl = UhuiApplication.getServerUrl()+"/system/app/download?platform=1";

    /** 商家信息（协议地址）*/
    public static final String merchantDetailsUrl = UhuiApplication.getServerUrl()+"/merchant/merchantDetails";

    /** 评论列表（协议地址) */
    public static final String commentListUrl = UhuiApplication.getServerUrl()+"/comment/findCommentList";

    /** 分享 */
    public static String shareLinkUrl(){
        // Built on every call from the backup server address and the current account's merchant
        // code; the trailing "shareType=" is left for the caller to complete with a value.
        return UhuiApplication.getBackupServerUrl()+"/shareLinkDetails?shareAppTitle=1&merchantCode="+ AccountManager.getInstance().getAccount().getMerchantCode()+"&shareType=";
    }

    /** 消息列表 */
    public static final String messageListUrl = UhuiApplication.getServerUrl()+"/message/findMessage";

    /** 发送消息 */
    public static final String sendMessageUrl = UhuiApplication.getServerUrl()+"/message/toSendMessage";

    /** 添加公共参数对sign签名 */
    public static String sign(Map<String, String> params) {
        // These two entries go into the caller's own map, so they are sent with the request as
        // well as signed.
        params.put("versionCode", String.valueOf(AppUtil.getVersionCode(UhuiApplication.getAppContext())));
        params.put("imei", AppUtil.getDeviceId(UhuiApplication.getAppContext()));
        StringBuilder buf = new StringBuilder();
        buf.append("SIGN_SALT_PLACEHOLDER");
        // Pairs are joined as key=value with no separator, in the map's iteration order; with a
        // TreeMap holding busyType=1 and tel=T this gives prefix +
        // "busyType=1imei=Dtel=TversionCode=V", and a null value is appended as "null".
        for (Map.Entry<String, String> kv : params.entrySet()) {
            buf.append(kv.getKey()).append('=').append(kv.getValue());
        }
        return CryptoUtil.encrypt(buf.toString().getBytes());
    }
}
