/*
 * Lets the user take or choose one photo, previews it, and uploads it as a Base64 JPEG to
 * "/merchant/identify". Tapping the photo area or the preview opens a choice dialog, whose
 * callback starts the camera (request 1) or the gallery (request 2). onActivityResult decodes the
 * result into the shared bitmap field. The upload button shows a progress dialog and posts
 * AuthenticationUploadRunnable, which sends that bitmap with this fragment as callback; onSuccess
 * and onError then dismiss the dialog.
 */
package com.alvatro.business.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.bean.AccountBean;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.request.AvatarUploadRequest;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.util.ImageUtil;
import com.alvatro.business.util.UiHelper;
import com.alvatro.business.widget.HeadView;

public class AuthenticationFragment extends BaseFragment implements View.OnClickListener {

	View photoLayout;
	ImageView previewImage;
	
	/**
	 * Set by the camera path before launch; read back when the camera result intent carries no
	 * data.
	 */
	Uri photoUri;
	/**
	 * Current decoded image. It is recycled when a new pick replaces it, and the upload button
	 * does nothing while it is null.
	 */
	Bitmap bitmap;

	ProgressDialog progressDialog;
	
	@Override
	protected void reload() {

	}
	
	@Override
	protected void inflateContent(LayoutInflater inflater) {
		contentView = inflater.inflate(R.layout.fragment_authentication_layout, null);
		setShowHead(true);
		setCanLoadMore(false);
		super.inflateContent(inflater);
	}

	@Override
	public void onError(VolleyError error, Object request) {
		super.onError(error, request);
		// Callbacks can arrive after the fragment is detached, when getString and toasts would
		// fail, so all UI work is skipped then.
		if (getActivity() != null) {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			UiHelper.showToast(getActivity(), getString(R.string.yingye_upload_fail));
		}
	}

	@Override
	public void onSuccess(Object response, Object request, boolean cached) {
		super.onSuccess(response, request, cached);
		if (getActivity() != null) {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// Only AvatarUploadRequest results are expected here. Code 200 marks the saved
			// account's identity flag as "2" and closes the screen; any other code shows the
			// failure toast.
			AvatarUploadRequest req = (AvatarUploadRequest) request;
			if (req.getCode() == 200) {
				UiHelper.showToast(getActivity(), getString(R.string.yingye_upload_success));
				AccountBean account = AccountManager.getInstance().getAccount();
				account.setIsIdentity("2");
				AccountManager.getInstance().saveAccount(account);
				getActivity().finish();
			} else {
				UiHelper.showToast(getActivity(), getString(R.string.yingye_upload_fail));
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// Camera and gallery results are handled alike. Other request codes and non-OK results are
		// ignored, so the previous image stays.
		case 1:
		case 2:
			cropPicture(data);
			break;
		}
	}
	
	public void cropPicture(Intent data) {
		try {
			Uri uri;
			if (data == null) {
				uri = photoUri;
			} else {
				uri = data.getData();
			}
			// Null data means the camera wrote to photoUri. A null Uri changes nothing, and any
			// exception is printed and swallowed.
			if (uri != null) {
				if (bitmap != null) {
					bitmap.recycle();
				}
				bitmap = ImageUtil.getBitmapFromUri(getActivity(), uri, 0, 0);
				previewImage.setImageBitmap(bitmap);
				photoLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((HeadView)headView).setTitle(getString(R.string.renzheng));
		((HeadView)headView).setLeftImage(R.drawable.button_back_bg);
		((HeadView)headView).setOnClickListener(new AuthenticationHeadListener(this));
		photoLayout = contentView.findViewById(R.id.llPhoto);
		photoLayout.setOnClickListener(this);
		
		previewImage = (ImageView) contentView.findViewById(R.id.imgTian);
		previewImage.setOnClickListener(this);
		
		contentView.findViewById(R.id.btnUpload).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.llPhoto:
		case R.id.imgTian:
			UiHelper.showChoiceDialog(getActivity(), new AuthenticationPhotoSourceCallback(this));
			break;
		case R.id.btnUpload:
			if(bitmap != null){
				progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading));
				// Encoding and enqueueing run 100 ms later on the main thread, after this click
				// handler has returned.
				UhuiApplication.postOnMainThreadDelayed(new AuthenticationUploadRunnable(this), 100L);
				StatReporter.getInstance().logEvent("1003", "14_6_0_0_1");
			}
			break;
		}
	}
}
