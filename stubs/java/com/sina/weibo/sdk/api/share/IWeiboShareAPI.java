// Stand-in for the Weibo SDK, which no registry serves: it shares nothing. It keeps and logs the
// last request it was handed, so a test can see the share the app built.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.util.Log;

/**
 * A class here, constructed through createWeiboAPI; the Weibo SDK declares an interface.
 */
public class IWeiboShareAPI {

    /** The last request handed to any instance, or null. */
    public static SendMultiMessageToWeiboRequest lastRequest;

    final String appKey;

    IWeiboShareAPI(String appKey) {
        this.appKey = appKey;
    }

    public boolean registerApp() {
        return true;
    }

    /**
     * Returns false, as the SDK does on a phone without Weibo: nothing is sent.
     */
    public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
        lastRequest = request;
        Log.i("ShareStandIn", "Weibo share (not sent): text=" + request.multiMessage.textObject.text);
        return false;
    }
}
