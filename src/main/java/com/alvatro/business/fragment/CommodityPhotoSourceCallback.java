/*
 * Answers the commodity editor's photo-source dialog by starting either the camera or the gallery
 * picker from the fragment.
 */
package com.alvatro.business.fragment;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.alvatro.business.util.DialogCallback;
import com.alvatro.business.util.FileUtil;

/**
 * Chooses where a photo comes from: confirm opens the camera, cancel opens the gallery.
 */
class CommodityPhotoSourceCallback implements DialogCallback {
    final CommodityEditFragment fragment;

    CommodityPhotoSourceCallback(CommodityEditFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        // 照相
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this new file. photoUri stays on the fragment so the
        // result for request code 2 can read it.
        fragment.photoUri = Uri.fromFile(FileUtil.createImageFile());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.photoUri);
        // Starting from the fragment, not its activity, sends the result back to the fragment with
        // its request code intact.
        fragment.startActivityForResult(intent, 2);
    }

    @Override
    public void onCancel() {
        // 图库
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // The external images URI plus an image MIME type limits the picker to pictures; the
        // chosen one comes back as the result's data URI.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        fragment.startActivityForResult(intent, 3);
    }
}
