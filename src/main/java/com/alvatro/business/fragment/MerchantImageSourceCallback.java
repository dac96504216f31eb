package com.alvatro.business.fragment;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.alvatro.business.util.DialogCallback;
import com.alvatro.business.util.FileUtil;

/**
 * Confirm takes a photo with the camera and cancel picks one from the gallery; the two paths are
 * tagged 2 and 3.
 */
class MerchantImageSourceCallback implements DialogCallback {
    final MerchantImageFragment fragment;

    MerchantImageSourceCallback(MerchantImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the photo to the file given in the "output" extra. pickedUri is set
        // before the intent leaves so the result for path 2 can find that file.
        fragment.pickedUri = Uri.fromFile(FileUtil.createImageFile());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.pickedUri);
        // Starting from the fragment sends onActivityResult to it rather than only to the host
        // activity.
        fragment.startActivityForResult(intent, 2);
    }

    @Override
    public void onCancel() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // The picker is limited to external images of any image type; on this path the picked
        // item's URI comes back in the result data, and pickedUri is left as it was.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        fragment.startActivityForResult(intent, 3);
    }
}
