/*
 * Drives the merchant app's product editor end to end under Robolectric against a local
 * MerchantServer. Each test signs up and logs in a new shop, reaches the home WebView, and calls
 * the page's android bridge to open CommodityActivity. Picture choice, the crop screen and the
 * return to the home page are replayed by hand through shadow activities. Outcomes are checked on
 * the server's Store. setUp must run first; home, web, phone and opened are then filled lazily and
 * shared by the helpers within one test.
 */
package com.alvatro.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.alvatro.business.activity.ClipPictureActivity;
import com.alvatro.business.activity.CommodityActivity;
import com.alvatro.business.activity.LoginActivity;
import com.alvatro.business.activity.WebViewActivity;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.fragment.ConfirmDialog;
import com.alvatro.business.js.MerchantNativeJavaScriptInterface;
import com.alvatro.business.request.CaptchaRequest;
import com.alvatro.business.request.RegisterRequest;
import com.alvatro.business.request.ResultCallback;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import merchantserver.MerchantServer;
import merchantserver.Store;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Products on the shop's home page: the page's android.addCommodity bridge call opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

	/**
	 * Every read or change of store in these tests holds its monitor.
	 */
	private Store store;
	/**
	 * Chosen unused in homePage and reused for every later account lookup.
	 */
	private String phone;
	/**
	 * home and web stay null until homePage runs; later calls in the same test reuse them, so a
	 * test logs in only once.
	 */
	private Activity home;
	private WebView web;
	/** The intent the home page started the editor with, to return its result. */
	private Intent opened;

	@Before
	public void setUp() {
		AppDriver.prepare();
		store = MerchantServer.start().store;
		// The list is cleared before the provider is registered, so the ids it issues start again
		// at 0 for each test.
		PhoneMediaStore.files.clear();
		Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
	}

	@Test
	public void aNewProductWithACameraPictureIsSavedAndShownOnTheHomePage() throws Exception {
		CommodityActivity edit = open("", "", "");
		assertEquals("", introduction(edit).getText().toString());
		choose(edit, R.id.tvfirst);
		// The camera's output Uri came from PhoneMediaStore.call, so fileOf finds the file that
		// must hold a picture before the result arrives.
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		writePicture(PhoneMediaStore.fileOf(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		// The null data matches a camera that wrote to EXTRA_OUTPUT, so the editor has to take the
		// picture from that file.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		byte[] cropped = crop(edit);
		introduction(edit).setText("招牌红烧肉");
		edit.findViewById(R.id.btnAffirm).performClick();
		AppDriver.waitFor(edit::isFinishing, 5000);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		synchronized (store) {
			List<Store.Product> products = store.account(phone).products;
			assertEquals(1, products.size());
			assertEquals("招牌红烧肉", products.get(0).introduce);
			String url = products.get(0).imageUrlView;
			// The image key is the last path segment of the product's URL, and the stored bytes
			// must equal the crop screen's output exactly.
			assertArrayEquals(cropped, store.images.get(url.substring(url.lastIndexOf('/') + 1)));
		}
		assertTrue(returnsAndReloads(edit));
		assertTrue(page().contains("招牌红烧肉"));
	}

	@Test
	public void aSavedProductIsDeletedAfterTheConfirmDialogAndLeavesTheHomePage() throws Exception {
		Store.Product saved = savedProduct("鱼香肉丝");
		CommodityActivity edit = open(saved.merchantProductId, saved.imageUrlView, saved.introduce);
		assertEquals("鱼香肉丝", introduction(edit).getText().toString());
		edit.findViewById(R.id.imgRight).performClick();
		ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定要删除吗？", dialog.contentView.getText().toString());
		dialog.yesView.performClick();
		AppDriver.waitFor(edit::isFinishing, 5000);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		synchronized (store) {
			assertTrue(store.account(phone).products.isEmpty());
		}
		assertTrue(returnsAndReloads(edit));
		assertFalse(page().contains("鱼香肉丝"));
	}

	@Test
	public void confirmWithoutAPictureOrAnIntroductionSaysWhatIsMissingAndSendsNothing() throws Exception {
		CommodityActivity edit = open("", "", "");
		edit.findViewById(R.id.btnAffirm).performClick();
		// With neither a picture nor an introduction, the picture check is the one reported first;
		// the introduction check shows only after a picture is set.
		assertEquals("请添加商品图片", ShadowToast.getTextOfLatestToast());
		choose(edit, R.id.tvsecond);
		Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		writePicture(picked);
		// Unlike the camera path, the gallery result carries the picked file as a file Uri in its
		// data.
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		crop(edit);
		assertNotNull(((ImageView) edit.findViewById(R.id.imgComm)).getDrawable());
		edit.findViewById(R.id.btnAffirm).performClick();
		assertEquals("请添加商品介绍", ShadowToast.getTextOfLatestToast());
		// No ProgressDialog, no finishing and an empty product list together show that no save
		// request went out.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(edit.isFinishing());
		synchronized (store) {
			assertTrue(store.account(phone).products.isEmpty());
		}
	}

	@Test
	public void editingASavedProductWithoutANewPictureKeepsItsIdAndPicture() throws Exception {
		Store.Product saved = savedProduct("宫保鸡丁");
		String picture = saved.imageUrlView;
		CommodityActivity edit = open(saved.merchantProductId, saved.imageUrlView, saved.introduce);
		introduction(edit).setText("宫保鸡丁（微辣）");
		edit.findViewById(R.id.btnAffirm).performClick();
		AppDriver.waitFor(edit::isFinishing, 5000);
		synchronized (store) {
			List<Store.Product> products = store.account(phone).products;
			assertEquals(1, products.size());
			// The same id and image URL show the save updated the existing product instead of
			// adding one, and that without a new crop the old picture is kept.
			assertEquals(saved.merchantProductId, products.get(0).merchantProductId);
			assertEquals(picture, products.get(0).imageUrlView);
			assertEquals("宫保鸡丁（微辣）", products.get(0).introduce);
		}
		assertTrue(returnsAndReloads(edit));
	}

	@Test
	public void leavingWithoutSavingChangesNothing() throws Exception {
		CommodityActivity fresh = open("", "", "");
		introduction(fresh).setText("草稿");
		// For a new product, imgRight clears the text instead of asking to delete, so no dialog
		// appears.
		fresh.findViewById(R.id.imgRight).performClick();
		assertEquals("", introduction(fresh).getText().toString());
		assertNull(ShadowDialog.getLatestDialog());
		choose(fresh, R.id.tvfirst);
		shadowOf(fresh).receiveResult(shadowOf(fresh).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(fresh).getNextStartedActivityForResult()); // no picture, no crop
		fresh.findViewById(R.id.imgLeft).performClick();
		// Backing out still hands a result to the home page, but it must not reload it.
		assertFalse(returnsAndReloads(fresh));

		// Second half: with a saved product, cancelling the delete dialog and backing out must
		// leave it on the server.
		Store.Product saved = savedProduct("酸菜鱼");
		CommodityActivity edit = open(saved.merchantProductId, saved.imageUrlView, saved.introduce);
		edit.findViewById(R.id.imgRight).performClick();
		ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		dialog.cancelView.performClick();
		assertFalse(dialog.isShowing());
		edit.findViewById(R.id.imgLeft).performClick();
		assertFalse(returnsAndReloads(edit));
		synchronized (store) {
			assertEquals(1, store.account(phone).products.size());
		}
	}

	@Test
	public void aRefusedDeleteShowsTheServersMessageAndKeepsTheEditorOpen() throws Exception {
		Store.Product gone = savedProduct("水煮牛肉");
		CommodityActivity edit = open(gone.merchantProductId, gone.imageUrlView, gone.introduce);
		synchronized (store) {
			store.account(phone).products.clear(); // deleted meanwhile on another phone
		}
		edit.findViewById(R.id.imgRight).performClick();
		((ConfirmDialog) ShadowDialog.getLatestDialog()).yesView.performClick();
		// Waits on the toast instead of isFinishing because after a refused delete the editor
		// stays open and keeps its text.
		AppDriver.waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertFalse(edit.isFinishing());
		assertEquals("水煮牛肉", introduction(edit).getText().toString());
	}

	// ------------------------------------------------------------------ the user's steps

	/** The page calls the bridge from a WebView thread; the editor opens. */
	private CommodityActivity open(String id, String image, String introduce) throws Exception {
		homePage();
		// Clears the latest dialog so that later getLatestDialog checks see only dialogs raised by
		// this editor, which lets the leave-without-saving test expect null.
		ShadowDialog.reset();
		MerchantNativeJavaScriptInterface bridge = (MerchantNativeJavaScriptInterface) shadowOf(web).getJavascriptInterface("android");
		// The bridge runs on its own thread, joined before AppDriver.idle lets the main thread
		// catch up and before the started intent is read.
		Thread page = new Thread(() -> bridge.addCommodity(id, image, introduce));
		page.start();
		page.join();
		AppDriver.idle();
		// Kept so returnsAndReloads can hand the editor's result back to home under the request it
		// was started with.
		opened = shadowOf(home).getNextStartedActivityForResult().intent;
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return AppDriver.launch(CommodityActivity.class, opened);
	}

	/**
	 * A new shop (registered with the server's captcha) logs in on the login screen and taps "my
	 * home page" on the home grid.
	 */
	private void homePage() throws Exception {
		// Later calls within a test reuse the shop that is already logged in.
		if (home != null) {
			return;
		}
		synchronized (store) {
			do {
				// 1391100 followed by four digits from 1000 to 9999, retried while the server
				// already has that account; if nextInt gives 234 the number is 13911001234.
				phone = "1391100" + (1000 + new Random().nextInt(9000));
			} while (store.account(phone) != null);
		}
		AtomicBoolean answered = new AtomicBoolean();
		// One callback serves both requests; any error fails the test, and answered is reset
		// between them so the second wait can't pass on the first reply.
		ResultCallback<Object> callback = new ResultCallback<Object>() {
			@Override
			public void onSuccess(Object data, Object request, boolean isCache) {
				answered.set(true);
			}

			@Override
			public void onError(VolleyError error, Object request) {
				throw new AssertionError(error);
			}
		};
		CaptchaRequest.requestCaptcha(phone, 0, (ResultCallback) callback).enqueue();
		AppDriver.waitFor(answered::get, 5000);
		answered.set(false);
		// Registers with the captcha the server recorded for this phone and type 0, the type the
		// first request asked for.
		RegisterRequest.createRegister(phone, store.lastCaptcha(phone, 0), "secret1", (ResultCallback) callback).enqueue();
		AppDriver.waitFor(answered::get, 5000);
		LoginActivity login = AppDriver.launch(LoginActivity.class);
		((EditText) login.findViewById(R.id.etphone)).setText(phone);
		((EditText) login.findViewById(R.id.etmima)).setText("secret1");
		login.findViewById(R.id.btnlogin).performClick();
		GridView grid = (GridView) AppDriver.waitForNext(5000).findViewById(R.id.gridView);
		// Grid position 5, the sixth cell, opens the home page; performItemClick gets its view,
		// position and id all from 5.
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		home = AppDriver.waitForNext(5000);
		assertTrue(home instanceof WebViewActivity);
		web = (WebView) home.findViewById(R.id.webview);
	}

	private static EditText introduction(Activity edit) {
		return (EditText) edit.findViewById(R.id.editText);
	}

	/** Taps the picture, then "camera" (tvfirst) or "gallery" (tvsecond) in the choice dialog. */
	private static void choose(CommodityActivity edit, int option) {
		// Idling after each tap lets the choice dialog show, and then lets the camera or gallery
		// intent be started.
		edit.findViewById(R.id.imgComm).performClick();
		AppDriver.idle();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		choice.getWindow().findViewById(option).performClick();
		AppDriver.idle();
	}

	/** The app's crop screen, started for the picture; "complete" returns the crop. */
	private static byte[] crop(CommodityActivity edit) {
		Intent intent = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(ClipPictureActivity.class.getName(), intent.getComponent().getClassName());
		// The crop screen must be asked for a positive outputX and outputY.
		assertTrue(intent.getIntExtra("outputX", 0) > 0 && intent.getIntExtra("outputY", 0) > 0);
		// Launched with the editor's own intent; after "complete", the shadow's result is fed back
		// to the editor the way the system would, and its bitmap extra is the crop the editor goes
		// on to upload.
		ClipPictureActivity clip = AppDriver.launch(ClipPictureActivity.class, intent);
		clip.findViewById(R.id.imgRight).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		shadowOf(edit).receiveResult(intent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
		AppDriver.idle();
		return shadowOf(clip).getResultIntent().getByteArrayExtra("bitmap");
	}

	/** The editor's result goes back to the home page as the system would; true if the page reloaded. */
	private boolean returnsAndReloads(CommodityActivity edit) {
		assertTrue(edit.isFinishing());
		// Counting before and after keeps reloads from earlier in the test out of the answer;
		// exactly one more means the page reacted to the result.
		int reloads = shadowOf(web).getReloadInvocations();
		shadowOf(home).receiveResult(opened, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		AppDriver.idle();
		return shadowOf(web).getReloadInvocations() == reloads + 1;
	}

	/** What the home page shows when it loads its URL again. */
	private String page() throws Exception {
		// Reads the HTML that the last loaded URL serves from the test server instead of the
		// WebView's content.
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Puts a product straight into the shop's account on the server, bypassing the app; its id is
	 * P followed by the phone, and its picture is /img/none.jpg under the app's server URL.
	 */
	private Store.Product savedProduct(String introduce) throws Exception {
		homePage();
		Store.Product p = new Store.Product();
		p.merchantProductId = "P" + phone;
		p.imageUrlView = UhuiApplication.getServerUrl() + "/img/none.jpg";
		p.introduce = introduce;
		synchronized (store) {
			store.account(phone).products.add(p);
		}
		return p;
	}

	private static void writePicture(File file) throws Exception {
		// A 400×300 bitmap compressed as JPEG at quality 90 gives the editor a real, decodable
		// picture file.
		Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

}
