/*
 * Returns the clipped picture on the header's right-button click. ClipPictureActivity's captured
 * bitmap is JPEG-encoded at quality 100, and its bytes are set as the OK result under key bitmap
 * before the activity finishes. The left button does nothing.
 */
package com.alvatro.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.alvatro.business.widget.HeadClickListener;

import java.io.ByteArrayOutputStream;

class ClipPictureSaveListener implements HeadClickListener{

    final ClipPictureActivity clipActivity;

    ClipPictureSaveListener(ClipPictureActivity activity){
        clipActivity=activity;
    }

    @Override
    public void onRightClick(View view) {
        Bitmap bitmap=clipActivity.captureClipBitmap();
        ByteArrayOutputStream baops=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baops);
        byte[] imageData = baops.toByteArray();
        Intent intent=new Intent();
        intent.putExtra("bitmap",imageData);
        clipActivity.setResult(Activity.RESULT_OK,intent);
        clipActivity.finish();
    }

    @Override
    public void onLeftClick(View view) {

    }
}
