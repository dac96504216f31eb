/*
 * Lets the merchant view, add and delete store photos in a list with an add-photo header. On
 * creation it sizes the images from the screen width, builds the list, and sends a
 * MerchantImageRequest. Tapping the header image opens a source choice; results 2 and 3 go through
 * startClip to ClipPictureActivity, and result 4 previews the cropped image and stores it as
 * Base64 for submitImage. onSuccess handles add, list and delete responses by request type and
 * sets changed, which finishWithResult turns into RESULT_OK.
 */
package com.alvatro.business.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.activity.ClipPictureActivity;
import com.alvatro.business.activity.WebViewActivity;
import com.alvatro.business.adapter.MerchantImageAdapter;
import com.alvatro.business.bean.ImageBean;
import com.alvatro.business.request.AddMerchantImageRequest;
import com.alvatro.business.request.DeleteMerchantImgRequest;
import com.alvatro.business.request.MerchantImageRequest;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.util.FileUtil;
import com.alvatro.business.util.ScreenUtil;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.util.UiHelper;
import com.alvatro.business.widget.HeadView;

import java.util.ArrayList;
import java.util.List;

public class MerchantImageFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Example: a 1080 px wide screen with a margin dimension of 60 gives a width of 1020 and a
     * height of 387, because 1020 times 0.38 is 387.6 and the cast truncates.
     */
    int imageHeight, imageWidth;
    ListView photoList;
    View headerView;

    ImageView merchantImage;
    /**
     * This holds the cropped image waiting to be submitted. It is empty when there is nothing to
     * send.
     */
    String encodedImage;//base64编码的图片

    List<ImageBean> imageList = new ArrayList<ImageBean>();
    MerchantImageAdapter photoAdapter;
    Uri tempPhotoUri;
    Uri pickedUri;
    ProgressDialog requestDialog;

    /**
     * The header image is given the computed size, and the adapter receives the same size, so the
     * preview and the list images match.
     */
    private void initList() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.merchant_header_layout, null);
        merchantImage = (ImageView) headerView.findViewById(R.id.imgMerchantImg);
        merchantImage.getLayoutParams().height = imageHeight;
        merchantImage.getLayoutParams().width = imageWidth;
        merchantImage.setOnClickListener(this);
        headerView.findViewById(R.id.btnAffirm).setOnClickListener(this);

        photoList = (ListView) contentView.findViewById(R.id.listview);
        // A header that is not selectable does not reach the item click listener, but ListView
        // positions still count it as position 0.
        photoList.addHeaderView(headerView, null, false);
        photoAdapter = new MerchantImageAdapter(getActivity(), imageList, imageHeight, imageWidth);
        photoList.setAdapter(photoAdapter);
        photoList.setOnItemClickListener(new MerchantImageItemClickListener(this));
    }

    /**
     * This must still hold the list index chosen when the delete was sent, because onSuccess
     * removes that index.
     */
    int deletePosition;
    /**
     * Set after any successful add or delete. It decides whether finishWithResult reports
     * RESULT_OK.
     */
    boolean changed;

    private void submitImage() {
        //添加店面图片
        if (photoAdapter.getCount() >= 6) {
            // The limit counts what the adapter reports, so once six photos are listed no request
            // is sent.
            UiHelper.showMessageDialog(getActivity(), "最多添加6张店面图片");
            return;
        } else {
            // Nothing is sent until a cropped image is present, and onSuccess clears it after a
            // successful add.
            if (StringUtils.isEmpty(encodedImage)) {
                UiHelper.showToast(getActivity(), "请添加店面图片");
                return;
            }
        }

        // requestDialog is closed in onSuccess or onError.
        requestDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading));
        AddMerchantImageRequest.create(encodedImage, this).enqueue();
    }

    /**
     * Creates a new image file for tempPhotoUri, then sends the picked image to
     * ClipPictureActivity at the header's pixel size.
     */
    private void startClip(Intent data) {
        try {
            tempPhotoUri = Uri.fromFile(FileUtil.createImageFile());

            Uri uri;
            if (data == null) {
                // Results that carry no Intent fall back to pickedUri.
                uri = pickedUri;
            } else {
                uri = data.getData();
            }

            if (uri != null) {
                Intent intent = new Intent(getActivity(), ClipPictureActivity.class);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("outputX", imageWidth);
                intent.putExtra("outputY", imageHeight);
                // Request code 4 brings the cropped bytes back to onActivityResult.
                startActivityForResult(intent, 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void reload() {

    }

    /**
     * The activity finishes either way, but only reports RESULT_OK with an Intent when photos were
     * added or deleted.
     */
    public void finishWithResult() {
        if (changed) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Codes 2 and 3 both continue to cropping, with startClip deciding where the image
                // comes from.
                case 2:
                    try {
                        startClip(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        startClip(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4://剪切后显示
                    try {
                        // A missing "bitmap" extra throws inside this try and is only printed,
                        // leaving the preview unchanged.
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            byte[] bytes = data.getExtras().getByteArray("bitmap");
                            Bitmap photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            merchantImage.setImageBitmap(photo);
                            // Base64.DEFAULT inserts line breaks in the output.
                            encodedImage = Base64.encodeToString(bytes, Base64.DEFAULT);//Base64编码
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    protected void inflateContent(LayoutInflater inflater) {
        contentView = inflater.inflate(R.layout.fragment_merchant_img_layout, null);
        setShowHead(true);
        setCanLoadMore(false);

        super.inflateContent(inflater);
    }

    @Override
    public void onError(VolleyError error, Object object) {
        super.onError(error, object);
        if (getActivity() != null) {
            // The same dialog guards the add request, so it is closed on failure too.
            if (requestDialog != null && requestDialog.isShowing()) {
                requestDialog.dismiss();
            }
        }
    }

    @Override
    public void onSuccess(Object object, Object request, boolean isFromCache) {
        super.onSuccess(object, request, isFromCache);
        if (getActivity() != null) {
            // The dialog is closed before the branches, so every response type, success or not,
            // ends the wait.
            if (requestDialog != null) {
                if (requestDialog.isShowing()) {
                    requestDialog.dismiss();
                }
            }
            if (request instanceof AddMerchantImageRequest) {
                AddMerchantImageRequest imgResult = (AddMerchantImageRequest) request;
                if (imgResult.getCode() == 200) {
                    // The new image is inserted at index 0, which puts it first in the list.
                    imageList.add(0, (ImageBean) object);
                    photoAdapter.notifyDataSetChanged();
                    UiHelper.showToastRes(getActivity(), R.string.success);
                    // The preview goes back to the placeholder and encodedImage is cleared, so the
                    // same image cannot be submitted twice without cropping again.
                    merchantImage.setImageResource(R.mipmap.tian_jia_zhao_pian);//清除图片和状态
                    changed = true;
                    encodedImage = "";
                } else {
                    UiHelper.showToastRes(getActivity(), R.string.fail);
                }

            } else if (request instanceof MerchantImageRequest) {
                MerchantImageRequest result = (MerchantImageRequest) request;
                if (result.getCode() == 200) {
                    imageList.clear();
                    // A successful load replaces the whole list rather than appending.
                    imageList.addAll((List<ImageBean>) object);
                    photoAdapter.notifyDataSetChanged();
                }
            } else if (request instanceof DeleteMerchantImgRequest) {
                DeleteMerchantImgRequest result = (DeleteMerchantImgRequest) request;
                if (result.getCode() == 200) {
                    // The index recorded before the delete is used, so it must still refer to the
                    // same item.
                    imageList.remove(deletePosition);
                    photoAdapter.notifyDataSetChanged();
                    UiHelper.showToastRes(getActivity(), R.string.success);
                    changed = true;
                } else {
                    UiHelper.showToastRes(getActivity(), R.string.fail);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Width is the screen width minus the margin dimension. Height is 0.38 of that, truncated
        // to int.
        imageWidth = (int) (ScreenUtil.getScreenWidth(getActivity()) - getResources().getDimension(R.dimen.merchant_img_marg));
        imageHeight = (int) (imageWidth * 0.38);

        ((HeadView) headView).setTitle(getString(R.string.edit_store_photos));
        ((HeadView) headView).setLeftImage(R.drawable.button_back_bg);
        ((HeadView) headView).setOnClickListener(new MerchantImageHeadListener(this));

        initList();
        // The current photo list is requested once the list and adapter exist, so onSuccess has an
        // adapter to notify.
        new MerchantImageRequest(this).enqueue();
        StatReporter.getInstance().logEvent("1003", "14_1_1_0_0");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgMerchantImg:
                // MerchantImageSourceCallback receives the user's choice of image source.
                UiHelper.showChoiceDialog(getActivity(), new MerchantImageSourceCallback(this));
                break;
            case R.id.btnAffirm:
                submitImage();
                StatReporter.getInstance().logEvent("1003", "14_1_1_0_1");
                break;
        }
    }
}
