/*
 * Dialog showing the current merchant's card: avatar, shop name, address and a QR code of the
 * share link. Pixel sizes are computed once in the constructor; every view is filled in onCreate
 * from AccountManager's account.
 */
package com.alvatro.business.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatro.business.R;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.bean.AccountBean;
import com.alvatro.business.request.ApiUrls;
import com.alvatro.business.util.AppUtil;
import com.alvatro.business.util.ScreenUtil;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.widget.CircleImageView;

public class QrCodeDialog extends Dialog {
    /**
     * 50 dp in pixels, used for both sides so the logo is resized to a square before
     * center-cropping.
     */
    int avatarSize;
    /**
     * 215 dp in pixels, used as both width and height of the generated QR bitmap.
     */
    int qrCodeSize;
    Context context;

    public QrCodeDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        avatarSize = ScreenUtil.dpToPx(this.context, 50.0);
        qrCodeSize = ScreenUtil.dpToPx(this.context, 215.0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_qrcode_layout);
        // Any exception while filling views, for example a null account or address, is printed and
        // the dialog still shows whatever was set before it.
        try {
            CircleImageView imgUserLogo = (CircleImageView) findViewById(R.id.imgUserLogo);
            AccountBean account = AccountManager.getInstance().getAccount();
            // An empty logo path uses the default icon instead of loading an image.
            if (!StringUtils.isEmpty(account.getLogoImage())) {
                com.squareup.picasso.Picasso.with(context)
                        .load(account.getLogoImage())
                        .resize(avatarSize, avatarSize)
                        .centerCrop().placeholder(R.mipmap.banner_default)
                        .into(imgUserLogo);
            } else {
                imgUserLogo.setImageResource(R.mipmap.user_icon_default);
            }
            ((TextView) findViewById(R.id.tvShopName)).setText(StringUtils
                    .isEmpty(account.getMerchantName()) ? account
                    .getMerchantCode() : account.getMerchantName());
            ((TextView) findViewById(R.id.tvAddress)).setText(account
                    .getAddress().replace("/", " "));
            ((ImageView) findViewById(R.id.imgQRCode)).setImageBitmap(AppUtil.createQrBitmap(ApiUrls.shareLinkUrl() + "2", qrCodeSize, qrCodeSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
