/*
 * Once the clip view has laid out, fits the source bitmap to the clip frame. It scales the bitmap
 * so its width equals the frame width, then moves it so its centre sits on the frame's centre,
 * then installs the matrix before the bitmap. Both steps are post-applied to the activity's shared
 * matrix.
 */
package com.alvatro.business.activity;

import android.widget.ImageView;

import com.alvatro.business.widget.ClipLayoutListener;

class ClipPictureScaleListener implements ClipLayoutListener{

    final ClipPictureActivity clipActivity;
    ClipPictureScaleListener(ClipPictureActivity activity){

        clipActivity=activity;
    }

    @Override
    public void onLayoutReady() {
        clipActivity.clipView.reset();

        //剪切框的宽高和中心点坐标
        int clipAreaHeight=clipActivity.clipView.getClipHeight();
        int clipAreaWidth=clipActivity.clipView.getClipWidth();
        int clipAreaCenterX=clipActivity.clipView.getClipLeftMargin()+clipAreaWidth/2;
        int clipAreaCenterY=clipActivity.clipView.getClipTopMargin()+clipAreaHeight/2;

        //图片宽高
        int bitmapWidth = clipActivity.clipBitmap.getWidth();
        int bitmapHeight = clipActivity.clipBitmap.getHeight();
        //将剪切区域的宽度缩放的图片同宽
        float tempScale = clipAreaWidth*1.0f/ bitmapWidth;

        //图片中心点坐标
        float bitmapCenterX=bitmapWidth*tempScale/2.0f;
        float bitmapCenterY=bitmapHeight*tempScale/2.0f+clipActivity.clipView.getCustomTopBarHeight();

        clipActivity.srcImage.setScaleType(ImageView.ScaleType.MATRIX);
        clipActivity.matrix.postScale(tempScale,tempScale);
        //图片的位置在剪切区域居中显示
        clipActivity.matrix.postTranslate(clipAreaCenterX-bitmapCenterX, clipAreaCenterY-bitmapCenterY);
        clipActivity.srcImage.setImageMatrix(clipActivity.matrix);
        clipActivity.srcImage.setImageBitmap(clipActivity.clipBitmap);
    }
}
