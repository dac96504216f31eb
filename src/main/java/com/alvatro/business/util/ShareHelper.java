/*
 * Builds and shows a share popup and sends the current title, text, link and thumbnail to a WeChat
 * chat, WeChat Moments or Weibo. The constructors register both SDK clients and set a default text
 * and thumbnail; the setters replace the content before a share. The popup's buttons go through
 * onClick, which calls shareToWeixin or sendWeiboMessage and then dismisses the popup. Every
 * outgoing link comes from buildShareUrl with a channel number: 2 for WeChat, 3 for Weibo.
 */
package com.alvatro.business.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alvatro.business.R;
import com.alvatro.business.common.UhuiApplication;

public class ShareHelper implements View.OnClickListener {
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    PopupWindow popupWindow;
    View popupView;
    Activity activity;
    private IWXAPI wxApi;
    IWeiboShareAPI weiboApi;
    String shareContent = "";
    String shareTitle = "";
    /**
     * Default link to the server download page; the setShareContent methods replace it.
     */
    String shareUrl = UhuiApplication.getServerUrl() + "/download/toDownload";
    /**
     * Checked by showSharePopup; when this package is not installed the Weibo button is disabled.
     */
    String weiboPackage = "com.sina.weibo";
    Bitmap thumbnail;

    /**
     * Weibo gets plain text: the share content with the link appended directly after it, without a
     * separator.
     */
    private TextObject buildWeiboText() {
        TextObject txtObj = new TextObject();
        String content = shareContent + buildShareUrl(3);
        txtObj.text = content;
        return txtObj;
    }

    private void sendWeiboMessage() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = buildWeiboText();
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        weiboApi.sendRequest(activity, request);
    }

    public ShareHelper(Activity activity) {
        this.activity = activity;
        shareContent = this.activity.getString(R.string.share_content);
        shareTitle = activity.getString(R.string.share_title);
        wxApi = WXAPIFactory.createWXAPI(this.activity, WX_APP_ID);
        wxApi.registerApp(WX_APP_ID);
        weiboApi = WeiboShareSDK.createWeiboAPI(this.activity, "YOUR_WEIBO_APP_KEY");
        weiboApi.registerApp();
        thumbnail = BitmapFactory.decodeResource(this.activity.getResources(), R.mipmap.ic_launcher_share);
    }

    /**
     * Unlike the first constructor, shareTitle keeps its empty default here and the thumbnail is
     * the caller's bitmap instead of the launcher resource.
     */
    public ShareHelper(final Activity activity, Bitmap shareBitmap) {
        this.activity = activity;
        shareContent = this.activity.getString(R.string.share_content);
        wxApi = WXAPIFactory.createWXAPI(this.activity, WX_APP_ID);
        wxApi.registerApp(WX_APP_ID);
        weiboApi = WeiboShareSDK.createWeiboAPI(this.activity, "YOUR_WEIBO_APP_KEY");
        weiboApi.registerApp();
        thumbnail = shareBitmap;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    /**
     * Status 0 sends to a chat session and any other value to Moments. The title is set only when
     * shareTitle is non-empty, and for status 1 it is replaced by the share content.
     */
    public void shareToWeixin(int status) {
        WXWebpageObject webpage = new WXWebpageObject();
        String url = buildShareUrl(2);
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.description = shareContent;
        msg.mediaObject = webpage;
        if (!StringUtils.isEmpty(shareTitle)) {
            msg.title = shareTitle;
        }
        if (status == 1) {
            msg.title = shareContent;
        }
        msg.setThumbImage(thumbnail);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = (status == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * The popup and its click listeners are built once and reused, so the Weibo install check runs
     * only on the first call; later calls only update the QR share row's visibility. The anchor
     * view is found by id in the activity and the popup opens at the bottom of its window.
     */
    public void showSharePopup(int anchorResId, boolean showQrShare) {
        if (popupWindow == null) {
            popupView = LayoutInflater.from(activity).inflate(R.layout.popup_share_layout, null);
            popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
            popupView.findViewById(R.id.tvweixin).setOnClickListener(this);
            popupView.findViewById(R.id.tvweixinpyq).setOnClickListener(this);
            if (!AppUtil.isPackageInstalled(activity, weiboPackage)) {
                popupView.findViewById(R.id.tvsina_web).setEnabled(false);
            } else {
                popupView.findViewById(R.id.tvsina_web).setOnClickListener(this);
            }
        }
        if (!showQrShare) {
            popupView.findViewById(R.id.llqrshare).setVisibility(View.GONE);
        } else {
            popupView.findViewById(R.id.llqrshare).setVisibility(View.VISIBLE);
        }
        popupWindow.setAnimationStyle(R.style.popupWindowAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation((View) activity.findViewById(anchorResId), Gravity.BOTTOM, 0, 0);
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setShareContent(String shareTitle, String shareContent, String shareUrl) {
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareUrl = shareUrl;
    }

    /**
     * Recycles the previous thumbnail before replacing it, so a bitmap passed to a constructor or
     * setThumbnail must not be used elsewhere after this call; a null newThumbnail keeps the old
     * one.
     */
    public void setShareContentWithThumb(String shareTitle, String shareContent, String shareUrl, Bitmap newThumbnail) {
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareUrl = shareUrl;

        if (newThumbnail != null) {
            if (this.thumbnail != null) {
                this.thumbnail.recycle();
            }
            this.thumbnail = newThumbnail;
        }

    }

    // Appends the share channel id when the URL ends with a share type parameter.
    public String buildShareUrl(final int shareType) {
        // "…?id=5&shareType=" with type 2 gives "…?id=5&shareType=2"; the test is whether the text
        // occurs anywhere in the URL, so the digit is appended even when a value already follows
        // it.
        if (shareUrl.indexOf("&shareType=") >= 0) {
            return shareUrl + shareType;
        }
        return shareUrl;
    }

    @Override
    public void onClick(View v) {
        // Dismissal follows the send; the Weibo button never reaches this when it was disabled,
        // because no listener was set on it.
        switch (v.getId()) {
            case R.id.tvweixin:
                shareToWeixin(0);
                popupWindow.dismiss();
                break;
            case R.id.tvweixinpyq:
                shareToWeixin(1);
                popupWindow.dismiss();
                break;
            case R.id.tvsina_web:
                sendWeiboMessage();
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }
}
