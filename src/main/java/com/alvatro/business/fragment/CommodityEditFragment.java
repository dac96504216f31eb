/*
 * Edits or creates one merchant product, made up of an image and an introduction text. The product
 * arrives as the argument "bean". If it has an id, the form is filled and the id is kept as
 * introduceEdit's tag, which is also the id sent on save and checked before a delete. A new image
 * is chosen through CommodityPhotoSourceCallback, cropped by ClipPictureActivity and kept as
 * Base64 in imageBase64. An accepted save or delete clears the form, sets resultSaved and finishes
 * through finishWithResult.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.activity.ClipPictureActivity;
import com.alvatro.business.activity.WebViewActivity;
import com.alvatro.business.bean.CommodityBean;
import com.alvatro.business.request.AddProductRequest;
import com.alvatro.business.request.CommodityListRequest;
import com.alvatro.business.request.DeleteProductRequest;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.util.AppUtil;
import com.alvatro.business.util.ScreenUtil;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.util.UiHelper;
import com.alvatro.business.widget.HeadView;

public class CommodityEditFragment extends BaseFragment implements OnClickListener {
    /**
     * The product passed in as the argument "bean". It must not be null, because onActivityCreated
     * reads its id.
     */
    CommodityBean commodity;
    /**
     * Loading dialog shown in submit and dismissed in onSuccess or onError.
     */
    ProgressDialog requestDialog;

    /**
     * Display size and crop size in pixels, set in onActivityCreated and passed to
     * ClipPictureActivity as outputX and outputY.
     */
    int imageWidth;
    int imageHeight;

    ImageView commodityImage;
    EditText introduceEdit;
    Button confirmButton;

    /**
     * Image source used instead when a pick result arrives without an intent.
     */
    Uri photoUri;
    /**
     * Set only by onSuccess, after an accepted reply.
     */
    boolean resultSaved;
    /**
     * Holds the Base64 of the cropped bytes for a new image, or the existing image URL when
     * editing, so submit's image check passes without a new photo. It is empty after resetForm.
     */
    String imageBase64;

    private void initViews() {
        commodityImage = (ImageView) contentView.findViewById(R.id.imgComm);
        introduceEdit = (EditText) contentView.findViewById(R.id.editText);
        confirmButton = (Button) contentView.findViewById(R.id.btnAffirm);

        // An empty tag marks a new product. getTag().toString() in submit and in
        // CommodityHeadListener relies on the tag never being null.
        introduceEdit.setTag("");
        confirmButton.setOnClickListener(this);
        commodityImage.setOnClickListener(this);
        // The image view gets the same size that is requested from the crop.
        commodityImage.getLayoutParams().height = imageHeight;
        commodityImage.getLayoutParams().width = imageWidth;
    }

    private void submit() {
        // Empty for a new product; otherwise the id set in onActivityCreated.
        String merchantProductId = introduceEdit.getTag().toString();
        // The image is checked before the text, so when both are missing only the image toast
        // appears.
        if (StringUtils.isEmpty(imageBase64)) {
            UiHelper.showToast(getActivity(), "请添加商品图片");
        } else if (StringUtils.isEmpty(introduceEdit.getText().toString())) {
            UiHelper.showToast(getActivity(), "请添加商品介绍");
        } else {
            requestDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading));
            AddProductRequest.create(merchantProductId, imageBase64, introduceEdit.getText().toString(), this).enqueue();
        }
    }

    /**
     * Returns the form to the new-product state, with no id, no text and no image. It is
     * package-visible so CommodityHeadListener can clear an unsaved form.
     */
    final void resetForm() {
        introduceEdit.setTag("");
        introduceEdit.setText("");
        commodityImage.setImageBitmap(null);
        imageBase64 = "";
    }

    private void cropPicture(Intent data) {
        try {
            Uri uri;
            // A null result intent falls back to photoUri; if that is also null, nothing is
            // started.
            if (data == null) {
                uri = photoUri;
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
     * RESULT_OK is set only after a successful save or delete, otherwise the activity finishes
     * with no result set here. The keyboard is hidden first.
     */
    public void finishWithResult() {
        AppUtil.hideKeyboard(getActivity(), introduceEdit);
        if (resultSaved) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored and the form stays unchanged.
        if (resultCode == Activity.RESULT_OK) {
            try {
                Bundle b;
                byte[] byteArray;
                switch (requestCode) {
                    // Codes 2 and 3 are handled the same way: the picked picture goes to
                    // cropPicture.
                    case 2:
                        cropPicture(data);

                        break;
                    case 3:
                        cropPicture(data);
                        break;
                    case 4:
                        // cropped image comes back as raw bytes
                        b = data.getExtras();
                        if (b != null) {
                            // A missing "bitmap" entry gives null and throws, which the catch
                            // below swallows. Base64.DEFAULT inserts line breaks into the
                            // output.
                            byteArray = b.getByteArray("bitmap");
                            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0,
                                byteArray.length);
                            commodityImage.setImageBitmap(bitmap);
                            imageBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        }
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void inflateContent(LayoutInflater inflater) {
        this.contentView = inflater.inflate(R.layout.fragment_commodity_layout, null);
        setShowHead(true);
        setCanLoadMore(false);
        super.inflateContent(inflater);
    }

    @Override
    public void onError(VolleyError error, Object requestTag) {
        super.onError(error, requestTag);
        if (getActivity() != null) {
            if (requestDialog != null) {
                if (requestDialog.isShowing()) {
                    requestDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onSuccess(Object result, Object requestTag, boolean isCache) {
        super.onSuccess(result, requestTag, isCache);
        if (getActivity() != null) {
            if (requestDialog != null) {
                if (requestDialog.isShowing()) {
                    requestDialog.dismiss();
                }
            }

            // Save and delete replies are handled alike. A rejected reply shows the server's
            // message and keeps the screen open.
            if (requestTag instanceof AddProductRequest) {
                AddProductRequest addProductRequest = (AddProductRequest) requestTag;
                if (addProductRequest.getCode() == 200) {
                    UiHelper.showToastRes(getActivity(), R.string.success);
                    resetForm();
                    // Set after resetForm and before finishWithResult, which reads it to decide
                    // whether to return RESULT_OK.
                    resultSaved = true;
                    finishWithResult();
                } else {
                    UiHelper.showToast(getActivity(), addProductRequest.getMessage());
                }
            } else if (requestTag instanceof DeleteProductRequest) {
                DeleteProductRequest deleteProductRequest = (DeleteProductRequest) requestTag;
                if (deleteProductRequest.getCode() == 200) {
                    UiHelper.showToastRes(getActivity(), R.string.success);
                    resetForm();
                    resultSaved = true;
                    finishWithResult();
                } else {
                    UiHelper.showToast(getActivity(), deleteProductRequest.getMessage());
                }
            } else if (requestTag instanceof CommodityListRequest) {
                CommodityListRequest commodityListRequest = (CommodityListRequest) requestTag;
                if (commodityListRequest.getCode() == 200) {
                }
            }
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        commodity = (CommodityBean) getArguments().getSerializable("bean");
        // Screen width minus 30 dp, with the height at 56% of that, truncated. If dpToPx gives 90
        // on a screen 1080 pixels wide, the width is 990 and the height is (int) 554.4 = 554.
        imageWidth = ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dpToPx(
            getActivity(), 30.0);
        imageHeight = (int) (imageWidth * 0.56);

        ((HeadView) headView).setTitle(getString(R.string.edit_merchant_display));
        ((HeadView) headView).setLeftImage(R.drawable.button_back_bg);
        ((HeadView) headView).setRightImage(R.drawable.button_delete_blue_bg);
        ((HeadView) headView).setOnClickListener(new CommodityHeadListener(this));
        initViews();
        // Only an existing product, one with a non-empty id, fills the form; a new one keeps the
        // empty state from initViews.
        if (!StringUtils.isEmpty(commodity.getMerchantProductId())) {
            imageBase64 = commodity.getImageUrlView();
            introduceEdit.setTag(commodity.getMerchantProductId());
            introduceEdit.setText(commodity.getIntroduce());
            // Loads the existing image scaled and centre-cropped to the crop size, showing a
            // placeholder until it arrives.
            com.squareup.picasso.Picasso.with(getActivity()).load(commodity.getImageUrlView())
                .resize(imageWidth, imageHeight).centerCrop().placeholder(R.mipmap.uhui_default)
                .into(commodityImage);
        }
        StatReporter.getInstance().logEvent("1003", "14_1_2_0_0");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgComm:
                UiHelper.showChoiceDialog(getActivity(), new CommodityPhotoSourceCallback(this));
                break;
            case R.id.btnAffirm:
                submit();
                StatReporter.getInstance().logEvent("1003", "14_1_2_0_1");
                // The keyboard is hidden even when submit stops on a validation toast.
                AppUtil.hideKeyboard(getActivity(), introduceEdit);
                break;
            default:
                break;
        }
    }
}
