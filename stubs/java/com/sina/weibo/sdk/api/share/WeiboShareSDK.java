// Stand-in for the Weibo SDK, which no registry serves: it shares nothing.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI(appKey);
    }
}
