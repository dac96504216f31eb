/*
 * Launches the camera from the image grid's add tile, sending the shot to a fresh file and routing
 * the result to the adapter's activity.
 */
package com.alvatro.business.adapter;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.alvatro.business.util.FileUtil;

/**
 * The add tile of the image grid: takes a photo into a new file. The activity's result for request
 * 1 then reads that file from FileUtil.lastImageFile.
 */
class AddImageClickListener implements View.OnClickListener {

	final ImageChooseAdapter parent;

	AddImageClickListener(ImageChooseAdapter parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtil.createImageFile()));
		// The activity starts the camera, not the adapter, because only the activity receives
		// onActivityResult.
		parent.activity.startActivityForResult(intent, 1);
	}
}
