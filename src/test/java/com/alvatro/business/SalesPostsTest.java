/*
 * Drives the sales-post screens under Robolectric against the local merchant server. Each test
 * registers and logs in a new shop, seeds posts straight into the server store, opens
 * MainTabActivity on the post list and then acts through views, dialogs and popups. Screens
 * started for a result are launched by hand with their intent passed through a Parcel, and
 * giveBack returns their results to the screen that started them. Loading is asynchronous, so
 * checks poll the shown rows; server data is read and changed only while holding the store's lock.
 */
package com.alvatro.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvatro.business.account.AccountManager;
import com.alvatro.business.activity.MainTabActivity;
import com.alvatro.business.bean.CommonLogin;
import com.alvatro.business.bean.MarketInfoBean;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.fragment.MarketListFragment;
import com.alvatro.business.request.ApiUrls;
import com.alvatro.business.request.CaptchaRequest;
import com.alvatro.business.request.RegisterRequest;
import com.alvatro.business.request.ResultCallback;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;

import merchantserver.MerchantServer;
import merchantserver.Store;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sales posts: the list, publishing with photos, editing, taking down, deleting and sharing. */
@RunWith(RobolectricTestRunner.class)
public class SalesPostsTest {

	/**
	 * seq makes sales ids and creation times unique between seeds; users makes each login's phone
	 * unique. Both are static, so they keep counting across all tests in one run.
	 */
	private static int seq, users;
	/**
	 * The yyyyMMdd form the server store keeps post dates in, e.g. 20271231.
	 */
	private static final DateTimeFormatter KEY = DateTimeFormatter.ofPattern("yyyyMMdd");
	private Store store;
	private Store.Merchant shop;
	private MainTabActivity main;
	private MarketListFragment list;

	@Before
	public void setUp() {
		AppDriver.prepare();
		store = MerchantServer.start().store;
	}

	/**
	 * Writes a blank 40x30 JPEG and creates its folders first; ImageIO.write returns false when it
	 * finds no jpg writer, which fails the test here.
	 */
	private static void writeJpeg(File f) throws Exception {
		f.getParentFile().mkdirs();
		assertTrue(ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f));
	}

	/** Puts real JPEG files in the phone's camera folder and lists them in its media store. */
	private static void fillGallery(String... names) throws Exception {
		// The photos go on external storage, so it must report itself mounted. The static file
		// list is cleared so photos from earlier tests are not listed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhoneMediaStore.files.clear();
		for (String name : names) {
			File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
			writeJpeg(f);
			PhoneMediaStore.files.add(f.getPath());
		}
		// Registered after the files exist, so queries to the media store's authority return
		// exactly these paths.
		Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
	}

	/** Registers a new shop with the app's captcha and register requests, then logs it in as the login screen does. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void login() {
		// Builds 1388 followed by seven digits, e.g. 13880000001 for the first login of the run.
		String phone = String.format("1388%07d", ++users);
		Object[] got = new Object[1];
		ResultCallback cb = new ResultCallback<Object>() {
			// A null success result is stored as "" because the waits below only look for a
			// non-null slot; an error ends them too.
			public void onSuccess(Object data, Object request, boolean cache) { got[0] = data == null ? "" : data; }
			public void onError(VolleyError error, Object request) { got[0] = error; }
		};
		CaptchaRequest.requestCaptcha(phone, 0, cb).enqueue();
		AppDriver.waitFor(() -> got[0] != null, 5000);
		// The slot is cleared between the requests so the second wait ends only on the register
		// reply.
		got[0] = null;
		RegisterRequest.createRegister(phone, store.lastCaptcha(phone, 0), "secret1", cb).enqueue();
		AppDriver.waitFor(() -> got[0] != null, 5000);
		synchronized (store) {
			shop = store.account(phone);
			shop.merchantName = "Shop " + phone;
		}
		// If registration failed, the slot holds a VolleyError and this cast throws, stopping the
		// test here.
		CommonLogin login = (CommonLogin) got[0];
		AccountManager.getInstance().login(login.getMerchantCode(), login.getServiceTicket());
		// Login is done once the profile, with the name set above, has reached the account
		// manager.
		AppDriver.waitFor(() -> shop.merchantName.equals(AccountManager.getInstance().getAccount().getMerchantName()), 5000);
	}

	/** A post the shop already has on the server: enabled "0" in progress, "1" taken down. */
	private Store.Post seed(String content, String enabled, int daysAgo, int praise) {
		Store.Post p = new Store.Post();
		// Ids count up from 700000. Creation time adds the new seq in seconds, so posts seeded on
		// the same day keep their seeding order and the last one seeded is the newest.
		p.salesId = String.valueOf(700000 + seq++);
		p.content = content;
		p.isEnabled = enabled;
		p.praiseCount = praise;
		p.createdAt = LocalDateTime.now().minusDays(daysAgo).plusSeconds(seq);
		p.startDate = LocalDate.now().minusDays(daysAgo).format(KEY);
		// An end date a year ahead keeps the post from expiring unless a test sets another.
		p.endDate = LocalDate.now().plusYears(1).format(KEY);
		synchronized (store) {
			shop.posts.add(p);
		}
		return p;
	}

	/** Opens the main screen on its sales posts tab. */
	private void openList() {
		main = AppDriver.launch(MainTabActivity.class);
		// bar1 switches to the posts tab; after idling, the fragment is found under its class name
		// as tag.
		main.findViewById(R.id.bar1).performClick();
		AppDriver.idle();
		list = (MarketListFragment) main.getSupportFragmentManager().findFragmentByTag(MarketListFragment.class.getName());
	}

	private void waitRows(String... rows) {
		try {
			// Rows must match in order. An empty expectation also needs the no_result view shown,
			// so an empty list that has not loaded yet does not pass.
			AppDriver.waitFor(() -> rows().equals(Arrays.asList(rows)) && (rows.length > 0 || shown(R.id.no_result)), 5000);
		} catch (AssertionError e) {
			// The rows actually shown are added so a timeout tells what the list held.
			throw new AssertionError("rows shown: " + rows(), e);
		}
	}

	private List<String> rows() {
		ListView lv = listView();
		List<String> out = new ArrayList<String>();
		// Footer views are left out by counting up to getCount minus the footer count, so only
		// post rows are read.
		for (int i = 0; i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			out.add(((MarketInfoBean) lv.getItemAtPosition(i)).getContent());
		}
		return out;
	}

	private ListView listView() {
		return (ListView) list.getView().findViewById(R.id.listview);
	}

	private boolean shown(int id) {
		View v = list.getView().findViewById(id);
		return v != null && v.isShown();
	}

	/**
	 * Idling lets the list lay out its children first; getChildAt counts visible children, so i
	 * equals the row position only while the list is scrolled to the top.
	 */
	private View row(int i) {
		AppDriver.idle();
		return listView().getChildAt(i);
	}

	/** Checks the confirm dialog's question and answers yes. */
	private static void confirm(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(text, ((TextView) dialog.findViewById(R.id.content)).getText().toString());
		dialog.findViewById(R.id.tvYes).performClick();
		AppDriver.idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static IntentForResult startedForResult(Activity a) {
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertNotNull("no activity started", r);
		return r;
	}

	/** An intent as the other side receives it: the system carries it across processes as a parcel. */
	private static Intent carried(Intent intent) {
		// Writing to a Parcel and reading back gives a copy holding only what parceling keeps, as
		// the launched screen would see it.
		if (intent == null) return null;
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// The position is rewound to 0; otherwise createFromParcel would start reading at the end
		// of the written data.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(IntentForResult r) throws Exception {
		// Launches the class named by the started intent's component and gives it the parceled
		// copy of that intent.
		return AppDriver.launch((Class<T>) Class.forName(r.intent.getComponent().getClassName()), carried(r.intent));
	}

	/** Hands a finished activity's result back to the activity that started it, as the system does. */
	private static void giveBack(Activity from, Activity to, IntentForResult r) {
		// The source screen must have finished, because its result code and data are read as they
		// stood at finish.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(r.intent, shadowOf(from).getResultCode(), carried(shadowOf(from).getResultIntent()));
		AppDriver.idle();
	}

	private static void tapCell(AdapterView<?> grid, int position) {
		AppDriver.idle();
		// The same position picks both the child view and the item, which holds only while the
		// first visible cell is cell 0.
		grid.performItemClick(grid.getChildAt(position), position, 0);
		AppDriver.idle();
	}

	private static void pickDate(View field, LocalDate day) {
		field.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months run from 0, LocalDate months from 1, hence the minus one.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
	}

	private static void drag(View v, int action, float y) {
		// A single-pointer event at x 100 and the given y, with down time and event time both 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
	}

	// ------------------------------------------------------------------ job 1: the list

	@Test
	public void listLoadsTenAtATimeMoreAtTheEndAndAgainWhenPulled() {
		// Posts 1 to 12 are seeded oldest first; each is added at the front of expected, because
		// the list shows the newest first.
		login();
		List<String> expected = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			seed("post " + i, "0", 0, 0);
			expected.add(0, "post " + i);
		}
		openList();
		// The first page shows ten rows, post 12 down to post 3.
		waitRows(expected.subList(0, 10).toArray(new String[0]));
		assertTrue(AppDriver.screenTexts(main).contains("post 12"));

		// Scrolled to the end: the next page starts at row offset 10.
		ListView lv = listView();
		lv.setSelection(lv.getCount() - 1);
		AppDriver.idle();
		// The fragment's scroll listener is called directly with the idle state, as the list would
		// call it when scrolling stops on the last row; that loads the next page.
		list.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitRows(expected.toArray(new String[0]));

		// Pulled down and let go: the list starts over and shows the post added meanwhile.
		seed("post 13", "0", 0, 0);
		expected.add(0, "post 13");
		lv.setSelection(0);
		AppDriver.idle();
		View pull = list.getView().findViewById(R.id.pull_view_main);
		// A drag from y 10 down to 400, then a release, is far enough for the pull view to reload,
		// as the wait below shows.
		drag(pull, MotionEvent.ACTION_DOWN, 10);
		drag(pull, MotionEvent.ACTION_MOVE, 300);
		drag(pull, MotionEvent.ACTION_MOVE, 400);
		drag(pull, MotionEvent.ACTION_UP, 400);
		// After the reload only the first page is shown again, post 13 down to post 4.
		waitRows(expected.subList(0, 10).toArray(new String[0]));
	}

	@Test
	public void sortButtonsOrderByTheirCountAndASecondTapReverses() {
		login();
		// With equal dates the default order follows creation, newest first: nine, one, five.
		seed("five", "0", 0, 5);
		seed("one", "0", 0, 1);
		seed("nine", "0", 0, 9);
		openList();
		waitRows("nine", "one", "five");
		// bar2 orders by praise count, 9, 5, 1; a second tap reverses it, and bar1 brings back the
		// default order.
		list.getView().findViewById(R.id.bar2).performClick();
		waitRows("nine", "five", "one");
		list.getView().findViewById(R.id.bar2).performClick();
		waitRows("one", "five", "nine");
		list.getView().findViewById(R.id.bar1).performClick();
		waitRows("nine", "one", "five");
	}

	@Test
	public void filterShowsTakenDownPostsWithinTheChosenDates() {
		login();
		seed("running", "0", 0, 0);
		// Enabled "1" marks a post as taken down; the default list shows only "0" posts.
		seed("down recently", "1", 3, 0);
		seed("down long ago", "1", 50, 0);
		openList();
		waitRows("running");
		list.getView().findViewById(R.id.imgRight).performClick();
		PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View popup = filter.getContentView();
		// radioUnder picks taken-down posts and switch1 turns on the date filter, whose fields
		// must then be shown.
		popup.findViewById(R.id.radioUnder).performClick();
		popup.findViewById(R.id.switch1).performClick();
		assertTrue(popup.findViewById(R.id.lldateFiler).isShown());
		// The range starts a month back: the post taken down 50 days ago is left out.
		popup.findViewById(R.id.affirm_sx).performClick();
		waitRows("down recently");
		assertFalse(filter.isShowing());
		// The row of a taken-down post shows an empty take-down label.
		assertEquals("", ((TextView) row(0).findViewById(R.id.under)).getText().toString());

		// The same button shows the filter again; the test relies on the earlier content view
		// coming back, so popup still finds its date field.
		list.getView().findViewById(R.id.imgRight).performClick();
		// A start 60 days back also takes in the post taken down 50 days ago.
		pickDate(popup.findViewById(R.id.date_start), LocalDate.now().minusDays(60));
		assertEquals(LocalDate.now().minusDays(60).format(DateTimeFormatter.ofPattern("yyyy-MM-dd")),
				((TextView) popup.findViewById(R.id.date_start)).getText().toString());
		popup.findViewById(R.id.affirm_sx).performClick();
		waitRows("down recently", "down long ago");
	}

	@Test
	public void unreachableServerShowsTheNetworkErrorViewAndRetryLoads() throws Exception {
		login();
		// ApiUrls keeps the server address it first sees; it is read before the server goes away.
		assertTrue(ApiUrls.bizInfoAddUrl.startsWith(UhuiApplication.getServerUrl()));
		// serverUrl is a private static field, so it is changed through reflection.
		Field url = UhuiApplication.class.getDeclaredField("serverUrl");
		url.setAccessible(true);
		String serverUrl = (String) url.get(null);
		// No server answers at this address, so the list's request fails and the network error
		// view with its retry button appears.
		url.set(null, "http://127.0.0.1:9");
		openList();
		AppDriver.waitFor(() -> shown(R.id.rlrefresh), 5000);

		// The address is restored before the retry, so the retry reaches the server and the empty
		// list is shown.
		url.set(null, serverUrl);
		list.getView().findViewById(R.id.tvrefresh).performClick();
		waitRows();
		assertTrue(AppDriver.screenTexts(main).contains("暂无数据"));

		seed("first post", "0", 0, 0);
		// Tapping the empty view loads again and picks up the post seeded meanwhile.
		list.getView().findViewById(R.id.no_result).performClick();
		waitRows("first post");
		assertFalse(shown(R.id.no_result));
	}

	// ------------------------------------------------------------------ job 2: publish with photos

	@Test
	public void publishesAPostWithPhotosChosenFromThePhone() throws Exception {
		login();
		fillGallery("春天的照片.jpg", "夏天的照片.jpg"); // names in the phone's own script
		openList();
		waitRows();
		list.getView().findViewById(R.id.imgLeft).performClick();
		// imgLeft starts the detail screen for a result; the request is kept so the result can be
		// handed back to main at the end.
		IntentForResult toDetail = startedForResult(main);
		Activity detail = open(toDetail);
		((EditText) detail.findViewById(R.id.editText)).setText("Spring sale");
		LocalDate end = LocalDate.now().plusMonths(2);
		pickDate(detail.findViewById(R.id.end_date), end);

		// The photo grid's add tile opens the chooser; the user picks the camera folder, then both photos.
		AdapterView<?> grid = (AdapterView<?>) detail.findViewById(R.id.gridview);
		tapCell(grid, 0);
		IntentForResult toChooser = startedForResult(detail);
		Activity chooser = open(toChooser);
		AdapterView<?> pics = (AdapterView<?>) chooser.findViewById(R.id.id_gridView);
		// Three cells are the two photos plus the camera tile at position 0, the tile the next
		// test taps to take a photo.
		AppDriver.waitFor(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 3, 5000);
		// The bottom bar opens the folder popup; folder row 1 is the camera folder, as the shown
		// folder name confirms.
		chooser.findViewById(R.id.id_bottom_ly).performClick();
		AdapterView<?> folders = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listview);
		tapCell(folders, 1);
		assertEquals("Camera", text(chooser, R.id.id_choose_dir));
		AppDriver.idle();
		// Cells 1 and 2 are the two photos; tapping their image views selects them.
		pics.getChildAt(1).findViewById(R.id.id_item_image).performClick();
		pics.getChildAt(2).findViewById(R.id.id_item_image).performClick();
		chooser.findViewById(R.id.imgRight).performClick();
		giveBack(chooser, detail, toChooser);
		// Two photos plus the add tile.
		assertEquals(3, grid.getAdapter().getCount());

		// The first photo, browsed, is removed again.
		tapCell(grid, 0);
		// With photos present, cell 0 is the first photo, so the tap opens the photo browser
		// rather than the chooser.
		IntentForResult toBrowser = startedForResult(detail);
		Activity browser = open(toBrowser);
		// imgRight asks to delete the photo; after the yes, imgLeft leaves and returns the changed
		// selection.
		browser.findViewById(R.id.imgRight).performClick();
		confirm(browser.getString(R.string.delete_hit));
		browser.findViewById(R.id.imgLeft).performClick();
		giveBack(browser, detail, toBrowser);
		assertEquals(2, grid.getAdapter().getCount());

		detail.findViewById(R.id.btnBlue).performClick();
		// The detail screen finishes once the server has accepted the post.
		AppDriver.waitFor(detail::isFinishing, 10000);
		giveBack(detail, main, toDetail);
		waitRows("Spring sale");
		synchronized (store) {
			assertEquals(1, shop.posts.size());
			Store.Post p = shop.posts.get(0);
			// The start date is today and the end date the picked one, both yyyyMMdd, joined here
			// by a dash.
			assertEquals(LocalDate.now().format(KEY) + "-" + end.format(KEY), p.startDate + "-" + p.endDate);
			assertEquals(1, p.images.size());
			// The uploaded picture is stored under its image id plus .jpg.
			assertTrue(store.images.containsKey(p.images.get(0).imageId + ".jpg"));
		}
	}

	@Test
	public void publishNeedsContentAndTakesAPhotoFromTheCameraTile() throws Exception {
		login();
		fillGallery("a.jpg");
		openList();
		waitRows();
		list.getView().findViewById(R.id.imgLeft).performClick();
		IntentForResult toDetail = startedForResult(main);
		Activity detail = open(toDetail);
		// With no content the post is refused with a toast and the screen stays open.
		detail.findViewById(R.id.btnBlue).performClick();
		assertEquals(detail.getString(R.string.market_null), ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());

		tapCell((AdapterView<?>) detail.findViewById(R.id.gridview), 0);
		IntentForResult toChooser = startedForResult(detail);
		Activity chooser = open(toChooser);
		AdapterView<?> pics = (AdapterView<?>) chooser.findViewById(R.id.id_gridView);
		// One photo plus the camera tile.
		AppDriver.waitFor(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 2, 5000);
		AppDriver.idle();
		pics.getChildAt(0).findViewById(R.id.id_item_image).performClick();
		// The camera app's part: it writes the photo where it was told and reports success.
		IntentForResult camera = startedForResult(chooser);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri target = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// PhoneMediaStore.fileOf gives the file behind the output Uri the chooser handed to the
		// camera.
		writeJpeg(PhoneMediaStore.fileOf(target));
		// The camera answers RESULT_OK with an empty intent; the photo is read from the output
		// path.
		shadowOf(chooser).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		AppDriver.idle();
		// The chooser then shows a preview; imgRight accepts it, and results go back from preview
		// to chooser and from chooser to detail.
		IntentForResult toPreview = startedForResult(chooser);
		Activity preview = open(toPreview);
		preview.findViewById(R.id.imgRight).performClick();
		giveBack(preview, chooser, toPreview);
		giveBack(chooser, detail, toChooser);

		((EditText) detail.findViewById(R.id.editText)).setText("Fresh bread");
		detail.findViewById(R.id.btnBlue).performClick();
		AppDriver.waitFor(detail::isFinishing, 10000);
		synchronized (store) {
			assertEquals("Fresh bread", shop.posts.get(0).content);
			assertEquals(1, shop.posts.get(0).images.size());
		}
	}

	// ------------------------------------------------------------------ job 3: edit

	@Test
	public void aPostOpenedFromTheListShowsItsCountersAndSavesEdits() throws Exception {
		login();
		Store.Post p = seed("Old text", "0", 0, 3);
		// Counters and end date set on the stored post are what the detail screen must show.
		p.readCount = 7;
		p.shareCount = 5;
		p.endDate = "20271231";
		openList();
		waitRows("Old text");
		row(0).findViewById(R.id.item).performClick();
		IntentForResult toDetail = startedForResult(main);
		Activity detail = open(toDetail);
		// Praise, read and share counts, in that order.
		assertEquals("3 7 5", text(detail, R.id.tvdzrs) + " " + text(detail, R.id.tvydrs) + " " + text(detail, R.id.tvfxrs));
		// The stored yyyyMMdd end date is shown as yyyy/MM/dd.
		assertEquals("2027/12/31", text(detail, R.id.end_date));
		assertEquals(detail.getString(R.string.save), text(detail, R.id.btnBlue));

		((EditText) detail.findViewById(R.id.editText)).setText("New text");
		detail.findViewById(R.id.btnBlue).performClick();
		AppDriver.waitFor(detail::isFinishing, 10000);
		giveBack(detail, main, toDetail);
		waitRows("New text");
		synchronized (store) {
			// Editing the text leaves the end date and the enabled flag as they were.
			assertEquals("New text 20271231 0", p.content + " " + p.endDate + " " + p.isEnabled);
		}
	}

	@Test
	public void aTakenDownPostIsPublishedAgainOrPutBackWhenExpired() throws Exception {
		login();
		// Expired: taken down, with an end date two days back. down: taken down yesterday, still
		// within its dates.
		Store.Post expired = seed("expired", "1", 400, 0);
		expired.endDate = LocalDate.now().minusDays(2).format(KEY);
		Store.Post down = seed("down", "1", 1, 0);
		openList();
		waitRows();
		list.getView().findViewById(R.id.imgRight).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.radioUnder).performClick();
		popup.findViewById(R.id.affirm_sx).performClick();
		// Without a date filter both taken-down posts are listed, the newer one first.
		waitRows("down", "expired");

		// For the expired post the detail screen offers to put it back on the shelf rather than
		// publish; that screen is left open.
		row(1).findViewById(R.id.item).performClick();
		Activity detail = open(startedForResult(main));
		assertEquals(detail.getString(R.string.shelves), text(detail, R.id.btnBlue));

		row(0).findViewById(R.id.item).performClick();
		IntentForResult toDetail = startedForResult(main);
		detail = open(toDetail);
		assertEquals(detail.getString(R.string.publish), text(detail, R.id.btnBlue));
		// Publishing the taken-down post that has not expired enables it again, so the filtered
		// list keeps only the expired one.
		detail.findViewById(R.id.btnBlue).performClick();
		AppDriver.waitFor(detail::isFinishing, 10000);
		giveBack(detail, main, toDetail);
		waitRows("expired");
		synchronized (store) {
			assertEquals("0", down.isEnabled);
		}
	}

	// ------------------------------------------------------------------ jobs 4 and 5: take down, delete

	@Test
	public void takingAPostDownAfterTheConfirmDialogRemovesItsRow() {
		login();
		Store.Post p = seed("to take down", "0", 0, 0);
		seed("stays", "0", 0, 0);
		openList();
		// Newest first, so the post to take down is row 1.
		waitRows("stays", "to take down");
		row(1).findViewById(R.id.under).performClick();
		// The take-down button asks first; only after yes does the row go and the server mark the
		// post "1".
		confirm(main.getString(R.string.under_hit));
		waitRows("stays");
		synchronized (store) {
			assertEquals("1", p.isEnabled);
		}
	}

	@Test
	public void deletingFromTheRowOrFromTheDetailScreenRemovesThePost() throws Exception {
		login();
		seed("row delete", "0", 0, 0);
		seed("detail delete", "0", 0, 0);
		openList();
		waitRows("detail delete", "row delete");
		row(1).findViewById(R.id.delete).performClick();
		confirm(main.getString(R.string.delete_hit));
		waitRows("detail delete");

		row(0).findViewById(R.id.item).performClick();
		IntentForResult toDetail = startedForResult(main);
		Activity detail = open(toDetail);
		// On the detail screen imgRight deletes; after the yes the screen finishes and the list is
		// empty.
		detail.findViewById(R.id.imgRight).performClick();
		confirm(main.getString(R.string.delete_hit));
		AppDriver.waitFor(detail::isFinishing, 5000);
		giveBack(detail, main, toDetail);
		waitRows();
		synchronized (store) {
			assertTrue(shop.posts.isEmpty());
		}
	}

	// ------------------------------------------------------------------ job 6: share

	@Test
	public void sharingARowHandsWeChatThePostsLink() {
		login();
		Store.Post p = seed("Share me", "0", 0, 0);
		openList();
		waitRows("Share me");
		// Cleared first, so a request left by an earlier test cannot pass the checks.
		IWXAPI.lastReq = null;
		row(0).findViewById(R.id.tvShare).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.tvweixin).performClick();
		assertNotNull(IWXAPI.lastReq);
		// The shared link is the backup server address with shareType 2 and the post's sales id;
		// the description is the post's content.
		assertEquals(UhuiApplication.getBackupServerUrl() + "/shareLinkDetails?shareType=2&salesId=" + p.salesId,
				IWXAPI.lastReq.message.mediaObject.webpageUrl);
		assertEquals("Share me", IWXAPI.lastReq.message.description);
		assertFalse(share.isShowing());
	}
}
