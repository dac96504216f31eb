/*
 * Exercises the shop profile screens under Robolectric against the local merchant server. Each
 * test registers a new shop through the app's captcha and register requests, may fill its profile
 * in the server store, then opens the account tab or a profile screen directly. Pickers and other
 * apps are played by launching the started activity by hand or by answering the last
 * started-for-result intent, with results returned through receiveResult. Server data is read and
 * changed under the store's lock, and many steps wait for toasts or list counts because requests
 * answer asynchronously.
 */
package com.alvatro.business;

import static com.alvatro.business.AppDriver.idle;
import static com.alvatro.business.AppDriver.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatro.business.account.AccountManager;
import com.alvatro.business.activity.AccountInfoActivity;
import com.alvatro.business.activity.CityActivity;
import com.alvatro.business.activity.ClipPictureActivity;
import com.alvatro.business.activity.FeedbackActivity;
import com.alvatro.business.activity.MerchantImgActivity;
import com.alvatro.business.activity.MainTabActivity;
import com.alvatro.business.bean.AccountBean;
import com.alvatro.business.bean.CommonLogin;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.fragment.ConfirmDialog;
import com.alvatro.business.request.AddMerchantImageRequest;
import com.alvatro.business.request.CaptchaRequest;
import com.alvatro.business.request.RegisterRequest;
import com.alvatro.business.request.ResultCallback;
import com.alvatro.business.util.CacheDirUtil;
import com.android.volley.VolleyError;
import com.google.gson.JsonArray;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import merchantserver.MerchantServer;
import merchantserver.Store;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop profile: account tab, shop info with its pickers, logo, licence, photos, crop, feedback, about, cache. */
@RunWith(RobolectricTestRunner.class)
public class ShopProfileTest {

	private Store store;
	private Store.Merchant shop;
	/**
	 * Kept so backToMain can pause and resume the same main screen the tests look at.
	 */
	private ActivityController<MainTabActivity> main;

	@Before
	public void setUp() {
		AppDriver.prepare();
		store = MerchantServer.start().store;
	}

	/** A new shop registers through the app's own requests, as its register screen sends them. */
	private void register() {
		// Builds 137 plus eight digits from nanoTime in microseconds modulo 10^8, so numbers
		// differ between tests: 123456789012345 ns gives 123456789012 µs, which keeps 56789012,
		// giving 13756789012.
		final String phone = String.format("137%08d", System.nanoTime() / 1000 % 100000000L);
		CaptchaRequest.requestCaptcha(phone, 0, (ResultCallback<String>) new Callback()).enqueue();
		// The captcha callback does nothing, so the wait watches the store for the issued captcha.
		waitFor(() -> store.lastCaptcha(phone, 0) != null, 5000);
		// On success the register reply's merchant code and ticket log the shop in.
		RegisterRequest.createRegister(phone, store.lastCaptcha(phone, 0), "abc123", (ResultCallback<CommonLogin>) new Callback() {
			@Override
			public void onSuccess(Object data, Object request, boolean cached) {
				CommonLogin login = (CommonLogin) data;
				AccountManager.getInstance().login(login.getMerchantCode(), login.getServiceTicket());
			}
		}).enqueue();
		// Registration is done once the logged-in account's login name is this phone.
		waitFor(() -> phone.equals(AccountManager.getInstance().getAccount().getLoginName()), 5000);
		shop = store.account(phone);
		// The config the app fetched at its start (the server replacement starts after the app here).
		waitFor(() -> UhuiApplication.getInstance().getConfig().getVersionCode() != 0, 5000);
	}

	@SuppressWarnings("rawtypes")
	private static class Callback implements ResultCallback {
		@Override
		public void onSuccess(Object data, Object request, boolean cached) {
		}

		@Override
		public void onError(VolleyError error, Object request) {
		}
	}

	/** The main screen on its account tab, once the profile the tab asked for arrived. */
	private MainTabActivity accountTab(String shownName) {
		// The account object before opening is kept; a different object afterwards, together with
		// the shop name on screen, shows the profile request has replaced it.
		AccountBean before = AccountManager.getInstance().getAccount();
		main = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity activity = main.get();
		// bar5 switches to the account tab, which asks for the profile.
		activity.findViewById(R.id.bar5).performClick();
		idle();
		waitFor(() -> AccountManager.getInstance().getAccount() != before && shownName.equals(text(activity, R.id.tvShopName)), 5000);
		return activity;
	}

	/** The user is back on the main screen, once the app's serial background tasks have run. */
	private void backToMain() {
		// Once this marker task has run, every task queued before it has run too. Pausing and
		// resuming the main screen then makes it show the changed account, as when the user comes
		// back.
		AtomicBoolean settled = new AtomicBoolean();
		UhuiApplication.getTaskExecutor().execute(() -> settled.set(true));
		waitFor(settled::get, 5000);
		main.pause().resume();
		idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Types into fields: an id, then its text, and so on. */
	private static void type(Activity activity, Object... idsAndTexts) {
		// Arguments come in id and text pairs; an odd count throws on the missing text.
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((TextView) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	private static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

	/** The activity the screen started for a result (of this app), launched as the system would. */
	private static Activity launchStarted(Activity from) throws Exception {
		// Peeks rather than takes, so a later returnResult or answer can still take the same
		// intent and match it.
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		return AppDriver.launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Hands the finished activity's result back to the screen that started it. */
	private static void returnResult(Activity from, Activity picker) {
		assertTrue(picker.isFinishing());
		// The picker must have finished; its result code and data are handed on through answer.
		answer(from, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The other app answers the screen's last request for a result. */
	private static Intent answer(Activity from, int resultCode, Intent data) {
		// Takes the oldest started-for-result intent not yet taken; receiveResult needs that
		// intent to find the matching request.
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(started, resultCode, data);
		idle();
		return started;
	}

	private static void pickRow(Activity picker, int position) {
		ListView list = (ListView) picker.findViewById(R.id.listview);
		// Waits until the list has loaded a row at this position; the null view is fine because
		// the click uses only the position.
		waitFor(() -> list.getCount() > position, 5000);
		list.performItemClick(null, position, 0);
		idle();
	}

	private static void pressBack(Activity activity) {
		// Sends the key straight to the activity's onKeyDown, not through its window.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Clicks the first (camera) or second (gallery) choice of the photo source dialog. */
	private static void choosePhotoSource(int choice) {
		// The choice is the view id tvfirst for the camera or tvsecond for the gallery.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(choice).performClick();
		idle();
	}

	private static void confirm(String question) {
		ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		// The dialog's question must match before yes is pressed.
		assertEquals(question, dialog.contentView.getText().toString());
		dialog.yesView.performClick();
		idle();
	}

	/** A photo as a camera or gallery leaves it. */
	private static File photo(File file) throws Exception {
		file.getParentFile().mkdirs();
		// A solid-coloured 400x300 picture saved as JPEG at quality 90.
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 60, 30));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private static Uri galleryPhoto() throws Exception {
		return Uri.fromFile(photo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery.jpg")));
	}

	/** A registered shop with a filled-in profile, on the main screen's account tab. */
	private MainTabActivity shopOnAccountTab(String identity) throws Exception {
		register();
		synchronized (store) {
			shop.merchantName = "老街面馆";
			shop.categoryName = "餐饮美食";
			shop.majorBusiness = "牛肉面";
			shop.cityCode = "440305";
			shop.businessZone = "科技园";
			shop.address = "深圳 南山区/科技南路1号";
			shop.phone = "0755-1234567";
			shop.website = "http://noodle.example";
			// The tests show isIdentity "1" as certified and "2", after a licence upload, as under
			// review.
			shop.isIdentity = identity;
			shop.averageScore = 3;
			// The logo bytes are served by the test server at /img/logo.jpg.
			store.images.put("logo.jpg", Files.readAllBytes(photo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "logo.jpg")).toPath()));
			shop.logoImage = "http://127.0.0.1:18080/img/logo.jpg";
		}
		// The tab is ready once it shows the name set above.
		return accountTab("老街面馆");
	}

	@Test
	public void theAccountTabShowsTheShopFromTheServer() throws Exception {
		MainTabActivity tab = shopOnAccountTab("1");
		assertEquals("餐饮美食", text(tab, R.id.tvCategory));
		assertEquals("牛肉面", text(tab, R.id.tvMajor));
		assertEquals("科技园", text(tab, R.id.tvTradeArea));
		// The stored address keeps area and detail apart with '/', shown here with a space.
		assertEquals("深圳 南山区 科技南路1号", text(tab, R.id.tvAddress));
		assertEquals("0755-1234567", text(tab, R.id.tvTelephone));
		assertEquals("http://noodle.example", text(tab, R.id.tvLinnet));
		assertEquals("已认证", text(tab, R.id.tvRenzhengstate));
		assertEquals("当前版本1.0", text(tab, R.id.tvVersionName));
		LinearLayout stars = (LinearLayout) tab.findViewById(R.id.star_level);
		assertEquals(5, stars.getChildCount());
		for (int i = 0; i < 5; i++) {
			// With averageScore 3, stars 0 to 2 are not gray and stars 3 and 4 are.
			assertEquals(i >= 3, shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.mipmap.star_small_gray);
		}
		ImageView logo = (ImageView) tab.findViewById(R.id.imgUserLogo);
		// The logo counts as shown once the image loader has put its drawable in place.
		waitFor(() -> logo.getDrawable() != null && logo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"), 5000);
	}

	@Test
	public void editingTheShopInfoWithItsPickersSavesItAndTheAccountTabShowsIt() throws Exception {
		register();
		// A newly registered shop shows this default name until its profile is saved.
		MainTabActivity tab = accountTab("快快取个店名吧");
		click(tab, R.id.rlUserItme);
		Activity info = AppDriver.next();
		assertTrue(info instanceof AccountInfoActivity);

		click(info, R.id.tvAddressInfo);
		Activity cities = launchStarted(info);
		ListView cityList = (ListView) cities.findViewById(R.id.listview);
		waitFor(() -> cityList.getCount() > 0, 5000);
		// populateItems lays the rows out so getChildAt(0) exists; it runs again after the tap,
		// which fills that city's area grid.
		shadowOf(cityList).populateItems();
		cityList.getChildAt(0).findViewById(R.id.cityView).performClick();
		shadowOf(cityList).populateItems();
		GridView areas = (GridView) cityList.getChildAt(0).findViewById(R.id.gridview);
		areas.performItemClick(null, 0, 0);
		returnResult(info, cities);
		// City and area picked from the first rows are shown joined by a space.
		assertEquals("深圳 南山区", text(info, R.id.tvAddressInfo));

		click(info, R.id.tvCategory);
		// Category and business district can be picked only once a region is set, as the next test
		// checks.
		Activity categories = launchStarted(info);
		pickRow(categories, 0);
		returnResult(info, categories);
		click(info, R.id.tvBusiness_dis);
		Activity districts = launchStarted(info);
		pickRow(districts, 0);
		returnResult(info, districts);

		type(info, R.id.etMerchantName, "老街面馆", R.id.etMajor, "牛肉面", R.id.etDetailAddress, "科技南路1号",
				R.id.etContactPhone, "13800000001", R.id.etmerchantTelephone, "0755-1234567", R.id.etMerchantLinnet,
				"www.noodle.example", R.id.etIntro, "老字号", R.id.etUnit, "面馆协会", R.id.etContactWay, "微信 noodle");
		click(info, R.id.imgRight);
		waitForToast("商户信息保存成功");
		assertTrue(info.isFinishing());
		synchronized (store) {
			assertEquals("老街面馆", shop.merchantName);
			assertEquals("餐饮美食", shop.categoryName);
			assertEquals("440305", shop.cityCode);
			assertEquals("科技园", shop.businessZone);
			assertEquals("深圳 南山区/科技南路1号", shop.address);
			assertEquals("http://www.noodle.example", shop.website);
			// A latitude is saved along with the profile; it is compared within 1e-6.
			assertEquals(22.5405, Double.parseDouble(shop.latitude), 1e-6);
		}
		backToMain();
		assertEquals("老街面馆", text(tab, R.id.tvShopName));
		assertEquals("深圳 南山区 科技南路1号", text(tab, R.id.tvAddress));
	}

	@Test
	public void theShopInfoScreenRefusesIncompleteOrWrongInputAndAsksBeforeDiscarding() throws Exception {
		register();
		Activity info = AppDriver.launch(AccountInfoActivity.class);
		// Category and district refuse to open without a region, and saving refuses while required
		// fields are empty; each check reads the latest toast.
		click(info, R.id.tvCategory);
		assertEquals("请先选择地区信息", ShadowToast.getTextOfLatestToast());
		click(info, R.id.tvBusiness_dis);
		assertEquals("请先选择所在地区", ShadowToast.getTextOfLatestToast());
		click(info, R.id.imgRight);
		assertEquals("请完整填写商户信息", ShadowToast.getTextOfLatestToast());

		click(shopOnAccountTab("0"), R.id.rlUserItme);
		info = AppDriver.next();
		assertEquals("老街面馆", text(info, R.id.etMerchantName));
		// A seven-digit contact phone counts as incomplete.
		type(info, R.id.etContactPhone, "1380000");
		click(info, R.id.imgRight);
		assertEquals("请完整填写商户信息", ShadowToast.getTextOfLatestToast());
		// With the phone fixed, a website that is not a web address gets its own message.
		type(info, R.id.etContactPhone, "13800000001", R.id.etMerchantLinnet, "not a site");
		click(info, R.id.imgRight);
		assertEquals("请输入正确的网址", ShadowToast.getTextOfLatestToast());

		type(info, R.id.etMerchantLinnet, "http://noodle.example", R.id.etMerchantName, "新面馆");
		// Back with unsaved changes asks first and finishes only after yes; nothing was saved, so
		// the server keeps the old name.
		pressBack(info);
		assertFalse(info.isFinishing());
		confirm("是否放弃修改？");
		assertTrue(info.isFinishing());
		assertEquals("老街面馆", shop.merchantName);
	}

	@Test
	public void theCityPickerShowsItsEmptyViewWhenTheServerHasNoCitiesAndATapLoadsAgain() throws Exception {
		// The cities are restored in finally, so the reload below gets them back even if the wait
		// fails.
		JsonArray cities = store.cities;
		store.cities = new JsonArray();
		Activity picker = AppDriver.launch(CityActivity.class);
		try {
			waitFor(() -> picker.findViewById(R.id.no_result) != null && picker.findViewById(R.id.no_result).isShown(), 5000);
		} finally {
			store.cities = cities;
		}
		click(picker, R.id.no_result);
		ListView list = (ListView) picker.findViewById(R.id.listview);
		// After the tap the list loads again and shows two rows, and the empty view is hidden.
		waitFor(() -> list.getCount() == 2 && list.isShown(), 5000);
		assertFalse(picker.findViewById(R.id.no_result).isShown());
	}

	@Test
	public void aLogoFromTheGalleryIsCroppedByThePhoneAndUploaded() throws Exception {
		register();
		Activity info = AppDriver.launch(AccountInfoActivity.class);
		// Registers an activity for the crop action, so the app's crop intent resolves to it.
		Intent cropAction = new Intent("com.android.camera.action.CROP").setType("image/");
		ResolveInfo cropper = new ResolveInfo();
		cropper.activityInfo = new ActivityInfo();
		cropper.activityInfo.packageName = "com.android.gallery3d";
		cropper.activityInfo.name = "com.android.gallery3d.app.CropImage";
		shadowOf(info.getPackageManager()).addResolveInfoForIntent(cropAction, cropper);

		// The events recorded for the account are checked after the upload for "updated " followed
		// by the logo URL.
		List<String> told = AppDriver.accountEvents();
		click(info, R.id.imgUserLogo);
		choosePhotoSource(R.id.tvsecond);
		Uri picked = galleryPhoto();
		// The gallery answers the ACTION_PICK request with the picked photo's Uri.
		Intent pick = answer(info, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Bitmap cropped = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// The crop answers with a bitmap in the "data" extra; the crop intent named the registered
		// activity, carried the picked Uri and asked for return-data.
		Intent crop = answer(info, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertEquals("com.android.gallery3d.app.CropImage", crop.getComponent().getClassName());
		assertEquals(picked, crop.getData());
		assertTrue(crop.getBooleanExtra("return-data", false));
		waitForToast("头像上传成功");
		synchronized (store) {
			assertNotNull(shop.logoImage);
			assertEquals(shop.logoImage, AccountManager.getInstance().getAccount().getLogoImage());
		}
		// The account events are read only after the executor has run.
		AppDriver.awaitTaskExecutor();
		assertTrue(told.toString(), told.contains("updated " + shop.logoImage));
		// The screen shows the very bitmap the crop returned.
		assertSame(cropped, ((BitmapDrawable) ((ImageView) info.findViewById(R.id.imgUserLogo)).getDrawable()).getBitmap());
	}

	@Test
	public void aLicencePhotoFromTheCameraIsUploadedAndTheAccountTabShowsUnderReview() throws Exception {
		MainTabActivity tab = shopOnAccountTab("0");
		click(tab, R.id.tvRenheng);
		Activity licence = AppDriver.next();
		// The media store provider is registered before the camera is chosen, so the output Uri
		// maps to a file.
		Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
		click(licence, R.id.llPhoto);
		choosePhotoSource(R.id.tvfirst);
		Intent camera = shadowOf(licence).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		photo(PhoneMediaStore.fileOf(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		// The camera answers with no data; the photo is read from the output path, and the photo
		// tile is hidden once it is there.
		answer(licence, Activity.RESULT_OK, null);
		assertEquals(View.GONE, licence.findViewById(R.id.llPhoto).getVisibility());
		click(licence, R.id.btnUpload);
		waitForToast("营业执照上传成功");
		assertTrue(licence.isFinishing());
		synchronized (store) {
			// The upload sets the shop's identity to "2", which the account tab shows as under
			// review.
			assertEquals("2", shop.isIdentity);
		}
		backToMain();
		assertEquals("审核中", text(tab, R.id.tvRenzhengstate));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tvRenzhengstate).getVisibility());
	}

	/** The gallery picture goes through the app's own crop screen onto the photo screen. */
	private void addPhotoThroughCrop(Activity photos) throws Exception {
		click(photos, R.id.imgMerchantImg);
		choosePhotoSource(R.id.tvsecond);
		answer(photos, Activity.RESULT_OK, new Intent().setData(galleryPhoto()));
		Activity clip = launchStarted(photos);
		// Waits until the crop screen has put the picture in its view before confirming.
		waitFor(() -> ((ImageView) clip.findViewById(R.id.src_pic)).getDrawable() != null, 5000);
		click(clip, R.id.imgRight);
		returnResult(photos, clip);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void shopPhotosAreListedAddedThroughTheCropScreenAndDeletedAfterConfirming() throws Exception {
		register();
		// One picture is added directly through the request, so the screen opens with one photo.
		AddMerchantImageRequest.create("aW1hZ2U=", (ResultCallback) new Callback()).enqueue();
		waitFor(() -> shop.merchantImages.size() == 1, 5000);
		Activity photos = AppDriver.launch(MerchantImgActivity.class);
		ListView list = (ListView) photos.findViewById(R.id.listview);
		waitFor(() -> list.getCount() == 2, 5000); // the shop's photo has loaded
		addPhotoThroughCrop(photos);
		click(photos, R.id.btnAffirm);
		waitForToast("操作成功");
		// The header plus two photos.
		assertEquals(3, list.getCount());
		synchronized (store) {
			assertEquals(2, shop.merchantImages.size());
		}
		ShadowToast.reset();
		assertFalse("the header is no photo to delete", list.getAdapter().isEnabled(0));
		// Position 1 is the first photo, after the header.
		list.performItemClick(null, 1, 0);
		confirm("确定要删除吗？");
		waitForToast("操作成功");
		assertEquals(2, list.getCount());
		synchronized (store) {
			assertEquals(1, shop.merchantImages.size());
		}
		pressBack(photos);
		assertTrue(photos.isFinishing());
		// Leaving after changes gives RESULT_OK; with nothing changed the test above got
		// RESULT_CANCELED.
		assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void thePhotoScreenWantsAPictureAndTakesAtMostSix() throws Exception {
		register();
		Activity photos = AppDriver.launch(MerchantImgActivity.class);
		click(photos, R.id.btnAffirm);
		assertEquals("请添加店面图片", ShadowToast.getTextOfLatestToast());
		pressBack(photos);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(photos).getResultCode());

		for (int i = 0; i < 6; i++) {
			AddMerchantImageRequest.create("aW1hZ2U=", (ResultCallback) new Callback()).enqueue();
		}
		waitFor(() -> shop.merchantImages.size() == 6, 5000);
		photos = AppDriver.launch(MerchantImgActivity.class);
		ListView list = (ListView) photos.findViewById(R.id.listview);
		// The header plus six photos.
		waitFor(() -> list.getCount() == 7, 5000);
		addPhotoThroughCrop(photos);
		click(photos, R.id.btnAffirm);
		// A seventh photo is refused in an alert, and the server still holds six.
		assertEquals("最多添加6张店面图片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(6, shop.merchantImages.size());
	}

	@Test
	public void theCropScreenMovesAndScalesThePictureAndReturnsTheFramedPartAtTheAskedSize() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipPictureActivity.class)
				.setDataAndType(galleryPhoto(), "image/*").putExtra("outputX", 200).putExtra("outputY", 100);
		ClipPictureActivity clip = (ClipPictureActivity) AppDriver.launch(ClipPictureActivity.class, intent);
		ImageView picture = (ImageView) clip.findViewById(R.id.src_pic);
		waitFor(() -> picture.getDrawable() != null, 5000);
		// The matrix values once the picture has been fitted, before any gesture.
		float[] fitted = values(picture);
		touch(picture, MotionEvent.ACTION_DOWN, 100, 100);
		touch(picture, MotionEvent.ACTION_MOVE, 130, 110);
		touch(picture, MotionEvent.ACTION_UP, 130, 110);
		// Dragging 30 pixels right moves translate x by 30, within half a pixel.
		assertEquals(fitted[Matrix.MTRANS_X] + 30, values(picture)[Matrix.MTRANS_X], 0.5f);
		// Fingers going from 50 to 100 apart double the scale.
		pinch(picture, 50, 100);
		assertEquals(2 * fitted[Matrix.MSCALE_X], values(picture)[Matrix.MSCALE_X], 0.01f);

		click(clip, R.id.imgRight);
		assertTrue(clip.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		// The framed part comes back as JPEG bytes under "bitmap", at the asked 200x100.
		byte[] jpeg = shadowOf(clip).getResultIntent().getByteArrayExtra("bitmap");
		Bitmap framed = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(200, framed.getWidth());
		assertEquals(100, framed.getHeight());
	}

	private static float[] values(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values;
	}

	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Two fingers on the picture move apart from one distance to another. */
	private static void pinch(View view, float from, float to) {
		// Two pointers with ids 0 and 1; the first stays at (100, 100) and the second is placed
		// the given distance to its right.
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		ids[1].id = 1;
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		// Pointer down for index 1 at the start distance, a move to the end distance, then pointer
		// up for index 1; the index is shifted into the action.
		for (float[] step : new float[][] {{MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, from},
				{MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, to}}) {
			MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			at[0].x = 100;
			at[0].y = 100;
			at[1].x = 100 + step[1];
			at[1].y = 100;
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) step[0], 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	@Test
	public void feedbackFromTheAccountTabIsSentAndEmptyContentIsRefused() throws Exception {
		MainTabActivity tab = shopOnAccountTab("1");
		click(tab, R.id.tvFeedbook);
		Activity feedback = AppDriver.next();
		// The count before sending, so the checks read only the new entry.
		int before = store.feedback.size();
		// Sending with empty content is refused with a toast.
		click(feedback, R.id.btnSend);
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.etContent, "希望增加会员卡", R.id.etContactPhone, "13800000001");
		click(feedback, R.id.btnSend);
		waitForToast("提交成功，感谢您的反馈");
		assertTrue(feedback.isFinishing());
		synchronized (store) {
			assertEquals(before + 1, store.feedback.size());
			// Content and contact are joined with '/' to compare both at once.
			assertEquals("希望增加会员卡/13800000001", store.feedback.get(before).content + "/" + store.feedback.get(before).contactWay);
		}
	}

	@Test
	public void aboutShowsTheVersionCallsTheHotlineAndOpensFeedback() throws Exception {
		MainTabActivity tab = shopOnAccountTab("1");
		click(tab, R.id.tvGuanyuwomen);
		Activity about = AppDriver.next();
		assertEquals("商户管理 1.0", text(about, R.id.tvVersionName));
		click(about, R.id.tvHotLine);
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The hotline is dialed directly with ACTION_CALL.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:5550100"), call.getData());
		click(about, R.id.tvfeedback);
		assertTrue(AppDriver.next() instanceof FeedbackActivity);
	}

	@Test
	public void clearingTheCacheEmptiesTheDataFolderAfterConfirming() throws Exception {
		MainTabActivity tab = shopOnAccountTab("1");
		// The cache's data folder holds one empty file before the clear.
		File data = CacheDirUtil.getDiskCacheFile(tab, "data");
		data.mkdirs();
		new FileOutputStream(new File(data, "cached")).close();
		click(tab, R.id.tvClearCache);
		confirm("是否清除缓存？");
		waitForToast("缓存清理完成");
		String[] left = data.list();
		// list gives null if the folder itself is gone, so both a removed and an empty folder
		// count as cleared.
		assertTrue(left == null || left.length == 0);
	}
}
