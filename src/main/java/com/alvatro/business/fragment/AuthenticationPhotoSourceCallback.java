/*
 * Answers the photo-source dialog for AuthenticationFragment. Confirm starts the camera with
 * request 1; cancel opens the gallery picker with request 2. Both results return to the fragment's
 * onActivityResult.
 */
package com.alvatro.business.fragment;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.alvatro.business.util.DialogCallback;
import com.alvatro.business.util.FileUtil;

class AuthenticationPhotoSourceCallback implements DialogCallback {

	final AuthenticationFragment owner;

	AuthenticationPhotoSourceCallback(AuthenticationFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onConfirm() {
		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A fresh image file is made for each shot, and its Uri is stored on the fragment before
		// launch, because the result may come back without data.
		owner.photoUri = Uri.fromFile(FileUtil.createImageFile());
		intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, owner.photoUri);
		owner.startActivityForResult(intentCamera, 1);
	}

	@Override
	public void onCancel() {
		Intent intentPick = new Intent(Intent.ACTION_PICK, null);
		// 如果要限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png等的类型
		intentPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		owner.startActivityForResult(intentPick, 2);
	}
}
