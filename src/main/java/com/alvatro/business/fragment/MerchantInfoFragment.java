/*
 * Edits the merchant profile held in the AccountBean from AccountManager. onActivityCreated loads
 * the account, binds the views and copies the stored values into them. The picker activities for
 * category (5), city (6) and business zone (7) write their results straight into the account and
 * the views. The logo path goes from the choice dialog (camera 2, gallery 3) to a crop activity
 * (4), and the cropped bitmap is uploaded at once to "/merchant/setLogo". Saving runs
 * validateAndCollect, then a LocationRequest to geocode the address, then
 * UpdateMerchantInfoRequest with the coordinates; code 200 saves the account and finishes the
 * activity.
 */
package com.alvatro.business.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.activity.BusinessAreaActivity;
import com.alvatro.business.activity.CategoryActivity;
import com.alvatro.business.activity.CityActivity;
import com.alvatro.business.bean.AccountBean;
import com.alvatro.business.bean.BCategoryBean;
import com.alvatro.business.bean.BussAreaBean;
import com.alvatro.business.bean.CityAreaBean;
import com.alvatro.business.bean.LocationBean;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.request.AvatarUploadRequest;
import com.alvatro.business.request.LocationRequest;
import com.alvatro.business.request.ResultCallback;
import com.alvatro.business.request.UpdateMerchantInfoRequest;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.util.ImageUtil;
import com.alvatro.business.util.ScreenUtil;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.util.AppUtil;
import com.alvatro.business.util.UiHelper;
import com.alvatro.business.widget.CircleImageView;
import com.alvatro.business.widget.HeadView;

import java.util.List;

public class MerchantInfoFragment extends Fragment implements View.OnClickListener,ResultCallback {
	
	CircleImageView logoImage;
	EditText merchantNameEdit;
	EditText majorEdit;
	EditText detailAddressEdit;
	EditText telephoneEdit;
	EditText contactPhoneEdit;
	EditText websiteEdit;
	EditText introEdit;
	TextView businessZoneText;
	TextView addressText;
	TextView categoryText;
	EditText unitEdit;
	EditText contactWayEdit;
	
	Uri photoUri;

	View rootView;
	HeadView headView;
	
	/**
	 * Shared, mutable profile. The pickers and validateAndCollect write into it directly, and it
	 * is persisted with saveAccount only after a successful update.
	 */
	AccountBean account;
	/**
	 * Shown by MerchantInfoHeadListener when a save starts, and dismissed by the update request's
	 * success or error callback.
	 */
	ProgressDialog progressDialog;
	ConfirmDialog confirmDialog;
	
	public static MerchantInfoFragment newInstance(){
		return new MerchantInfoFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_account_info_layout,
				null);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		
		// The account must be loaded before fillViews, which reads from it.
		account = AccountManager.getInstance().getAccount();
		
		initViews();
		fillViews();
	}
	
	private void initViews(){
		headView = (HeadView) rootView.findViewById(R.id.head);
		headView.setOnClickListener(new MerchantInfoHeadListener(this));
		
		headView.setTitle(getString(R.string.merchant_info));
		headView.setLeftImage(R.drawable.button_back_bg);
		headView.setRightText(getString(R.string.complete));
		
		logoImage = (CircleImageView)rootView.findViewById(R.id.imgUserLogo);
		logoImage.setOnClickListener(this);
		logoImage.setBorderWidth(1);
		logoImage.setBorderColorResource(R.color.blue);
		
		merchantNameEdit = (EditText) rootView.findViewById(R.id.etMerchantName);
		majorEdit = (EditText) rootView.findViewById(R.id.etMajor);
		detailAddressEdit = (EditText) rootView.findViewById(R.id.etDetailAddress);
		telephoneEdit = (EditText) rootView.findViewById(R.id.etmerchantTelephone);
		contactPhoneEdit = (EditText) rootView.findViewById(R.id.etContactPhone);
		websiteEdit = (EditText) rootView.findViewById(R.id.etMerchantLinnet);
		introEdit = (EditText) rootView.findViewById(R.id.etIntro);
		unitEdit = (EditText) rootView.findViewById(R.id.etUnit);
		contactWayEdit = (EditText) rootView.findViewById(R.id.etContactWay);
		
		categoryText = (TextView) rootView.findViewById(R.id.tvCategory);
		categoryText.setOnClickListener(this);
		addressText = (TextView) rootView.findViewById(R.id.tvAddressInfo);
		addressText.setOnClickListener(this);
		businessZoneText = (TextView) rootView.findViewById(R.id.tvBusiness_dis);
		businessZoneText.setOnClickListener(this);
	}
	
	private void fillViews(){
		// A stored logo URL is loaded with Picasso into a 100 dp square, centred inside; otherwise
		// the default icon is shown.
		if (!StringUtils.isEmpty(account.getLogoImage())) {
			int newWidth = ScreenUtil.dpToPx(getActivity(), 100.0);
			com.squareup.picasso.Picasso.with(getActivity()).load(account.getLogoImage()).resize(newWidth, newWidth).centerInside().into(logoImage);
		}else{
			logoImage.setImageResource(R.mipmap.user_icon_default);
		}
		merchantNameEdit.setText(account.getMerchantName());
		majorEdit.setText(account.getMajorBusiness());
		String address = account.getAddress();
		if(!StringUtils.isEmpty(address)){
			// The address is stored as "region/detail". For example, "A B/12 Main" shows "A B" as
			// the region and "12 Main" as the detail. With no "/", the whole string becomes the
			// region and the detail stays empty; with more than one "/", the detail is left empty.
			String[] adds = address.split("/");
			if(adds.length == 2){
				detailAddressEdit.setText(adds[1]);
			}
			addressText.setText(adds[0]);
		}
		categoryText.setText(account.getCategoryName());
		businessZoneText.setText(account.getBusinessZone());
		telephoneEdit.setText(account.getPhone());
		// The names cross over: contactPhoneEdit maps to telephone and telephoneEdit maps to
		// phone, here and in validateAndCollect and isModified.
		contactPhoneEdit.setText(account.getTelephone());
		websiteEdit.setText(account.getWebsite());
		introEdit.setText(account.getMerchantIntro());
		unitEdit.setText(account.getSubordinateUnit());
		contactWayEdit.setText(account.getContactWay());
	}
	
	@Override
	public void onClick(View view) {
		Intent intent;
		Bundle bundle;
		switch(view.getId()){
		case R.id.tvCategory:
			// The category picker is scoped by region, so a city must have been chosen first; its
			// code is passed as "regionCode".
			if(StringUtils.isEmpty(account.getCityCode())){
				UiHelper.showToast(getActivity(), "请先选择地区信息");
				break;
			}
			intent = new Intent(getActivity(),CategoryActivity.class);
			bundle = new Bundle();
			bundle.putString("regionCode", account.getCityCode());
			intent.putExtras(bundle);
			startActivityForResult(intent, 5);
			break;
		case R.id.tvAddressInfo:
			intent = new Intent(getActivity(),CityActivity.class);
			startActivityForResult(intent, 6);
			break;
		case R.id.tvBusiness_dis:
			// The business-zone picker also needs a city code, although none is passed in the
			// intent.
			if(StringUtils.isEmpty(account.getCityCode())){
				UiHelper.showToast(getActivity(), getString(R.string.address_info_hit));
				break;
			}
			intent = new Intent(getActivity(),BusinessAreaActivity.class);
			startActivityForResult(intent, 7);
			break;
		case R.id.imgUserLogo:
			UiHelper.showChoiceDialog(getActivity(), new MerchantPhotoSourceCallback(this));
			
			StatReporter.getInstance().logEvent("1003", "14_2_0_1_0");
			break;
		}
	}
	
	/**
	 * Checks run in a fixed order, and the first failure shows a toast and returns false. Each
	 * field that passes is copied into account as it is checked, so a later failure leaves the
	 * earlier copies in place.
	 */
	final boolean validateAndCollect(){
		if(StringUtils.isEmpty(merchantNameEdit.getText().toString())){
			UiHelper.showToast(getActivity(), getString(R.string.merchant_info_null));
			return false;
		}else{
			account.setMerchantName(merchantNameEdit.getText().toString());
		}
		if(StringUtils.isEmpty(majorEdit.getText().toString())){
			UiHelper.showToast(getActivity(), getString(R.string.merchant_info_null));
			return false;
		}else{
			account.setMajorBusiness(majorEdit.getText().toString());
		}
		// Category and business zone are only checked for non-empty text; their values reach
		// account through the picker results.
		if(StringUtils.isEmpty(categoryText.getText().toString())){
			UiHelper.showToast(getActivity(), getString(R.string.merchant_info_null));
			return false;
		}
		if(StringUtils.isEmpty(detailAddressEdit.getText().toString())){
			UiHelper.showToast(getActivity(), getString(R.string.merchant_info_null));
			return false;
		}
		// The stored region is joined to the typed detail. For example, "A B/old" with detail "12
		// Main" becomes "A B/12 Main". The detail is only stored when a region already exists.
		String address = account.getAddress();
		if(!StringUtils.isEmpty(address)){
			String[] adds = address.split("/");
			account.setAddress(adds[0]+"/"+detailAddressEdit.getText().toString());
		}
		if(StringUtils.isEmpty(businessZoneText.getText().toString())){
			UiHelper.showToast(getActivity(), getString(R.string.merchant_info_area_null));
			return false;
		}
		// The contact phone is required and must pass isPhoneNumber; the other phone field only
		// needs to be non-empty.
		if(StringUtils.isEmpty(contactPhoneEdit.getText().toString()) || !StringUtils.isPhoneNumber(contactPhoneEdit.getText().toString())){
			UiHelper.showToast(getActivity(), getString(R.string.merchant_info_null));
			return false;
		}else{
			account.setTelephone(contactPhoneEdit.getText().toString());
		}
		if(StringUtils.isEmpty(telephoneEdit.getText().toString())){
			UiHelper.showToast(getActivity(), getString(R.string.input_phone_error_hint));
			return false;
		}else{
			account.setPhone(telephoneEdit.getText().toString());
		}
		String website = websiteEdit.getText().toString();
		// The website is optional; an empty field leaves the stored value as it was. A non-empty
		// value must pass isUrl in lowercase.
		if(!StringUtils.isEmpty(website)){
			if(!StringUtils.isUrl(website.toLowerCase())){
				UiHelper.showToast(getActivity(), getString(R.string.webnet_hint));
				return false;
			}
			
			if(website.toLowerCase().indexOf("http://") == -1 && website.toLowerCase().indexOf("https://") == -1){
				website = "http://" + website;
			}
			account.setWebsite(website);
		}
		if(StringUtils.isEmpty(introEdit.getText().toString())){
			UiHelper.showToast(getActivity(), getString(R.string.merchant_info_null));
			return false;
		}else{
			account.setMerchantIntro(introEdit.getText().toString());
		}
		// Unit and contact way are optional and are stored exactly as typed, even when empty.
		account.setSubordinateUnit(unitEdit.getText().toString());
		account.setContactWay(contactWayEdit.getText().toString());
		return true;
	}
	
	/**
	 * Returns false only when every field is either empty or equal, ignoring case, to the stored
	 * value, so clearing a field alone does not count as a change.
	 */
	private boolean isModified(){
		if((StringUtils.isEmpty(merchantNameEdit.getText().toString()) || merchantNameEdit.getText().toString().equalsIgnoreCase(account.getMerchantName()))
				&& (StringUtils.isEmpty(majorEdit.getText().toString()) || majorEdit.getText().toString().equalsIgnoreCase(account.getMajorBusiness()))
				&& (StringUtils.isEmpty(categoryText.getText().toString()) || categoryText.getText().toString().equalsIgnoreCase(account.getCategoryName()))){
			String address = account.getAddress();
			// The rebuilt "region/detail" is compared with the stored address. For example, stored
			// "A B/12 Main" with detail "12 main" counts as unchanged. When no address is stored,
			// any detail text counts as a change.
			if(!StringUtils.isEmpty(address)){
				String[] adds = address.split("/");
				if((adds[0]+"/"+detailAddressEdit.getText().toString()).equalsIgnoreCase(address)){
			
				}else{
					return true;
				}
			}else{
				if(!StringUtils.isEmpty(detailAddressEdit.getText().toString())){
					return true;
				}
			}
			
			if((StringUtils.isEmpty(businessZoneText.getText().toString()) || businessZoneText.getText().toString().equalsIgnoreCase(account.getBusinessZone()))
				&& (StringUtils.isEmpty(contactPhoneEdit.getText().toString()) || contactPhoneEdit.getText().toString().equalsIgnoreCase(account.getTelephone()))
				&& (StringUtils.isEmpty(telephoneEdit.getText().toString()) || telephoneEdit.getText().toString().equalsIgnoreCase(account.getPhone()))){
			
				String website = websiteEdit.getText().toString();
				
				if ((StringUtils.isEmpty(website) || website.equalsIgnoreCase(account.getWebsite()))
					&& (StringUtils.isEmpty(introEdit.getText().toString()) || introEdit.getText().toString().equalsIgnoreCase(account.getMerchantIntro()))
					&& (StringUtils.isEmpty(unitEdit.getText().toString()) || unitEdit.getText().toString().equalsIgnoreCase(account.getSubordinateUnit()))
					&& (StringUtils.isEmpty(contactWayEdit.getText().toString()) || contactWayEdit.getText().toString().equalsIgnoreCase(account.getContactWay()))
					) {
					return false;
				}
			}
		}
		return true;
	}
	
	
	@Override
	public void onError(VolleyError error, Object request) {
		// Only failures of the update request dismiss the progress dialog and show a toast.
		if(request instanceof UpdateMerchantInfoRequest){
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			UiHelper.showToast(getActivity(), getString(R.string.merchant_info_save_error));
		}
	}
	
	@Override
	public void onSuccess(Object data, Object request, boolean cached) {
		if(request instanceof AvatarUploadRequest){
			// On code 200 with data, the string form of data is taken as the new logo URL and
			// stored both in account and through AccountManager.
			if(((AvatarUploadRequest)request).getCode() == 200 && data !=null){
				String url = data.toString();
				UiHelper.showToast(getActivity(), getString(R.string.avatar_upload_success));
				account.setLogoImage(url);
				AccountManager.getInstance().updateLogoImage(url);
			}else{
				UiHelper.showToast(getActivity(), getString(R.string.avatar_upload_fail));
			}
		}else if(request instanceof LocationRequest){
			// Missing geocoding data leaves the coordinates at 0.0, 0.0. The update is then sent
			// anyway, as the second step of the save started from the header.
			Double lng = 0.0;
			Double lat = 0.0;
			if(data !=null){
				LocationBean bean = (LocationBean) data;
				lng = bean.getLng();
				lat = bean.getLat();
			}
			
			new UpdateMerchantInfoRequest(account, lng, lat, this).enqueue();
			
		}else if(request instanceof UpdateMerchantInfoRequest){
			progressDialog.dismiss();
			UpdateMerchantInfoRequest req = (UpdateMerchantInfoRequest) request;
			// Only code 200 persists the edited account and closes the screen; any other code
			// keeps the user on the form.
			if (req.getCode() == 200) {
				UiHelper.showToast(getActivity(), getString(R.string.merchant_info_save_ok));
				AccountManager.getInstance().saveAccount(account);
				getActivity().finish();
			}else{
				UiHelper.showToast(getActivity(), getString(R.string.merchant_info_save_error));
			}
		}		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Bundle bundle;
		switch (requestCode) {
		// Camera (2) and gallery (3) results both go on to the crop step.
		case 2:
			cropPicture(data);
			break;
		case 3:
			cropPicture(data);
			break;
		// The crop activity returns the bitmap in the "data" extra because "return-data" is
		// requested. It is shown and uploaded at once, separately from the Complete action.
		case 4:
			bundle = data.getExtras();
			if (bundle != null) {
				Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
				logoImage.setImageBitmap(bitmap);
				String avatar = Base64.encodeToString(ImageUtil.toJpegBytes(bitmap), Base64.DEFAULT);
				new AvatarUploadRequest(account.getTicket(), avatar,"/merchant/setLogo", this).enqueue();
			}
			
			break;
		case 5:
			BCategoryBean category = (BCategoryBean) data.getSerializableExtra("category");
			account.setCategoryID(category.getCategoryID());
			account.setCategoryName(category.getCategoryName());
			categoryText.setText(category.getCategoryName());
			break;
		case 6:
			// Choosing a city replaces the region and keeps the old detail when the old address
			// had exactly two parts. For example, "X Y/12 Main" with parent "P" and area "Q"
			// becomes "P Q/12 Main".
			CityAreaBean city = (CityAreaBean) data.getSerializableExtra("city");
			account.setCityCode(city.getRegionCode());
			String oldAddress = account.getAddress();
			String address = city.getParentName()+" "+city.getCityAreaName();
			if(!StringUtils.isEmpty(oldAddress)){
				String[] adds = oldAddress.split("/");
				if(adds.length == 2){
					address += "/"+adds[1];
				}
			}
			account.setAddress(address);
			addressText.setText(city.getParentName()+" "+city.getCityAreaName());
			// The detail, category and zone views are cleared, so they must be filled again before
			// validateAndCollect will pass.
			detailAddressEdit.setText("");
			categoryText.setText("");
			businessZoneText.setText("");
			break;
		case 7:
			BussAreaBean area = (BussAreaBean) data.getSerializableExtra("area");
			account.setBusinessZone(area.getBussAreaName());
			account.setBussAreaId(area.getBussAreaId());
			businessZoneText.setText(area.getBussAreaName());
			break;
		}
		
	}
	
	private void cropPicture(Intent data) {
		try {
			Uri uri;
			// Null data means the camera result, which was written to photoUri.
			if (data == null) {
				uri = photoUri;
			} else {
				uri = data.getData();
			}
			if (uri != null) {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setType("image/");
				// The crop action is resolved first; with no matching activity nothing is
				// launched.
				List<ResolveInfo> list = getActivity().getPackageManager()
						.queryIntentActivities(intent, 0);
				int size = list.size();
				if (size == 0) {
				} else {
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("scale", true);
					intent.putExtra("scaleUpIfNeeded", true);
					// Asks for a 1:1 crop scaled to a 100 dp square.
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", ScreenUtil.dpToPx(getActivity(),
							100.0));
					intent.putExtra("outputY", ScreenUtil.dpToPx(getActivity(),
							100.0));
					intent.putExtra("return-data", true); // 若为false则表示不返回数据
					if (size >= 1) {
						Intent i = new Intent(intent);
						// The first matching activity is targeted explicitly, and its result
						// arrives as request 4.
						ResolveInfo res = list.get(0);
						i.setComponent(new ComponentName(
								res.activityInfo.packageName,
								res.activityInfo.name));
						startActivityForResult(i, 4);
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void confirmExit(){
		// Unsaved edits prompt a discard dialog whose yes button finishes through
		// MerchantDiscardListener; with no edits, the screen closes at once.
		if(isModified()){
			confirmDialog = new ConfirmDialog(getActivity());
			confirmDialog.show();
			confirmDialog.contentView.setText("是否放弃修改？");
			confirmDialog.yesView.setOnClickListener(new MerchantDiscardListener(this));
			
		}else{
			AppUtil.hideKeyboard(getActivity(), null);
			getActivity().finish();
		}
	}
	
	
}
