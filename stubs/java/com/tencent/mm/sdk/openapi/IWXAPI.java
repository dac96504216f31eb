// Stand-in for the WeChat SDK, which no registry serves: it shares nothing. It keeps and logs the
// last request it was handed, so a test can see the share the app built.
package com.tencent.mm.sdk.openapi;

import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class IWXAPI {

    /** The last request handed to any instance, or null. */
    public static SendMessageToWX.Req lastReq;

    final String appId;

    IWXAPI(String appId) {
        this.appId = appId;
    }

    /**
     * Ignores appId and returns true; the WeChat SDK registers that id with WeChat.
     */
    public boolean registerApp(String appId) {
        return true;
    }

    /**
     * Returns false, as the SDK does on a phone without WeChat: nothing is sent.
     */
    public boolean sendReq(SendMessageToWX.Req req) {
        lastReq = req;
        Log.i("ShareStandIn", "WeChat share (not sent): scene=" + req.scene
                + " title=" + req.message.title + " description=" + req.message.description
                + " url=" + req.message.mediaObject.webpageUrl);
        return false;
    }
}
