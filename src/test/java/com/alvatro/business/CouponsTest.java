/*
 * Drives the coupon features through the app's screens against the MerchantServer store: the
 * coupon tab's discount (page "0") and cash (page "1") lists with paging and pull-to-refresh,
 * sending coupons from the tab head and from the home grid, the expired list, details with delete,
 * the send screen's input checks and server refusals. Each test makes a fresh account with
 * loggedIn, which registers a new phone number through the request classes and then logs in
 * through LoginActivity, and puts coupons straight into that account's server-side list with
 * serverCoupon. Activities started for a result are taken from the shadow and their results handed
 * back with receiveResult, because nothing returns them by itself.
 */
package com.alvatro.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.VolleyError;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.activity.AccountInfoActivity;
import com.alvatro.business.activity.CouponInfoActivity;
import com.alvatro.business.activity.CouponListActivity;
import com.alvatro.business.activity.LoginActivity;
import com.alvatro.business.activity.MainTabActivity;
import com.alvatro.business.activity.SendCouponActivity;
import com.alvatro.business.fragment.CouponListFragment;
import com.alvatro.business.fragment.HomeFragment;
import com.alvatro.business.request.CaptchaRequest;
import com.alvatro.business.request.RegisterRequest;
import com.alvatro.business.request.ResultCallback;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicInteger;

import merchantserver.MerchantServer;
import merchantserver.Store;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Coupons: the tab's two lists, sending, expired coupons, details and delete. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {
	/**
	 * Seeded from the clock modulo a million so each run starts at a different number; it feeds
	 * both phone numbers and coupon IDs, e.g. after a seed of 123455 the next phone is
	 * 13900123456.
	 */
	private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 1000000));
	/**
	 * Milliseconds each wait in this class may take.
	 */
	private static final long WAIT = 10000;
	private final Store store = MerchantServer.start().store;
	/**
	 * Set by loggedIn; serverCoupon and the store checks use it to find the current test's
	 * account.
	 */
	private String phone;

	@Before
	public void setUp() {
		AppDriver.prepare();
		// A phone worked by finger is in touch mode; otherwise a list keeps its footer selected and opens at its end.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	@Test
	public void theListsShowTenAtATimeLoadMoreAtTheEndAndRefreshOnPull() throws Exception {
		MainTabActivity main = loggedIn("测试小店");
		for (int i = 1; i <= 12; i++) {
			// Discounts run from 9.0 for i = 1 down to 3.5 for i = 12, so every row differs; the
			// twelfth, 3.5折 门店12, must be among the first ten shown.
			serverCoupon("1", 9.5f - i * 0.5f, "门店" + i, 0, 30);
		}
		serverCoupon("0", 20, "饮品", 0, 30);
		openTab(main);
		ListView discount = list(main, "0");
		// The first page holds ten rows, and the one cash coupon stays off this list.
		assertEquals(10, rows(discount));
		assertTrue(AppDriver.screenTexts(main).contains("3.5折\n门店12\n无门槛\n有效期："));
		// Dragging up from near the bottom scrolls to the end, which asks for the next page and
		// brings the count to 12.
		drag((View) discount.getParent(), -4000);
		AppDriver.waitFor(() -> rows(discount) == 12, WAIT);

		tab(main).findViewById(R.id.radioButton2).performClick();
		AppDriver.idle();
		ListView cash = list(main, "1");
		AppDriver.waitFor(() -> rows(cash) == 1 && AppDriver.screenTexts(main).contains("20元\n饮品"), WAIT);
		// Added on the server only, so the pull below is what must bring it in.
		serverCoupon("0", 30, "甜点", 0, 30);
		synchronized (store) {
			// While the pull's answer is on its way, a tap on a row that was listed does nothing.
			drag((View) cash.getParent(), 400);
			View row = cash.getChildAt(0);
			long t = SystemClock.uptimeMillis();
			// A down and an up 50 ms apart at one point make a tap on the first row; the 30 steps
			// let the main thread handle it while the store's monitor is still held.
			cash.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, row.getTop() + 20, 0));
			cash.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, row.getTop() + 20, 0));
			for (int i = 0; i < 30; i++) {
				AppDriver.step();
			}
		}
		// Once the monitor is released the refresh ends with two rows, and the tap must not have
		// started a details screen.
		AppDriver.waitFor(() -> rows(cash) == 2, WAIT);
		assertNotStarted(main, CouponInfoActivity.class);
		assertTrue(AppDriver.screenTexts(main).contains("30元\n甜点"));
	}

	@Test
	public void aDiscountCouponSentFromTheTabHeadIsStoredAndBothListsReload() throws Exception {
		MainTabActivity main = loggedIn("测试小店");
		openTab(main);
		tab(main).findViewById(R.id.radioButton2).performClick();
		// Visiting the cash page first makes both lists exist, so the reload of each after sending
		// can be seen.
		AppDriver.waitFor(() -> fragment(main, "1") != null && rows(list(main, "1")) == 0, WAIT);
		tab(main).findViewById(R.id.radioButton1).performClick();
		// Added behind the app's back: it appears on the cash page only if that list reloads after
		// the discount is sent.
		serverCoupon("0", 20, "另一台手机发的", 0, 30);

		tab(main).findViewById(R.id.imgLeft).performClick();
		IntentForResult started = startedForResult(main, SendCouponActivity.class);
		Activity send = AppDriver.launch(SendCouponActivity.class, started.intent);
		fill(send, "8.5", "全场", "满100可用", "50", "周末可用");
		publish(main, started, send);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		AppDriver.waitFor(() -> AppDriver.screenTexts(main).contains("8.5折\n全场\n满100可用"), WAIT);
		synchronized (store) {
			// Index 1 because index 0 holds the cash coupon added above; the send stores type 1
			// for a discount, and the dates default to today and one month on.
			Store.Coupon c = store.account(phone).coupons.get(1);
			assertEquals("1 8.5 全场 满100可用 50 周末可用", c.couponType + " " + c.couponContent + " " + c.couponRange
					+ " " + c.couponTerms + " " + c.totalCount + " " + c.remark);
			assertEquals(day(0) + " " + LocalDate.now().plusMonths(1).format(DateTimeFormatter.ofPattern("yyyyMMdd")),
					c.startDate + " " + c.endDate);
		}
		tab(main).findViewById(R.id.radioButton2).performClick();
		AppDriver.waitFor(() -> AppDriver.screenTexts(main).contains("另一台手机发的"), WAIT);
	}

	@Test
	public void aCashCouponSentFromTheHomeGridBeforeAndAfterTheTabIsBuilt() throws Exception {
		MainTabActivity main = loggedIn("测试小店");
		// The coupon tab was never opened: the main screen starts the send screen itself.
		IntentForResult started = tapSendOnHomeGrid(main);
		// The main activity's own request code shows the send screen was started by the activity,
		// not by the unbuilt tab.
		assertEquals(MainTabActivity.sendCouponRequestCode, started.requestCode);
		Activity send = AppDriver.launch(SendCouponActivity.class, started.intent);
		// radioButton2 switches the form to a cash amount in yuan.
		send.findViewById(R.id.radioButton2).performClick();
		assertTrue(AppDriver.screenTexts(send).contains("面值\n元"));
		fill(send, "20", "饮品", "满50可用", "", "");
		// Month 0 is January: the picker counts months from zero.
		pickDate(send, R.id.date_end, 2030, 0, 31);
		assertTrue(AppDriver.screenTexts(send).contains("至\n2030/01/31"));
		publish(main, started, send);
		openTab(main);
		tab(main).findViewById(R.id.radioButton2).performClick();
		AppDriver.waitFor(() -> AppDriver.screenTexts(main).contains("20元\n饮品\n满50可用\n有效期："), WAIT);

		// Once the tab is built, the tab starts it and its lists reload with the new coupon.
		main.findViewById(R.id.bar3).performClick();
		started = tapSendOnHomeGrid(main);
		// Any request code other than the activity's own shows the start came another way this
		// time.
		assertTrue(started.requestCode != MainTabActivity.sendCouponRequestCode);
		send = AppDriver.launch(SendCouponActivity.class, started.intent);
		send.findViewById(R.id.radioButton2).performClick();
		fill(send, "50", "全场", "满300可用", "", "");
		publish(main, started, send);
		main.findViewById(R.id.bar2).performClick();
		// Two cash rows: the one sent before the tab existed and this one.
		AppDriver.waitFor(() -> rows(list(main, "1")) == 2 && AppDriver.screenTexts(main).contains("50元\n全场"), WAIT);
		synchronized (store) {
			// Index 0 is the first cash coupon sent, whose picked end date was 2030-01-31.
			assertEquals("20300131", store.account(phone).coupons.get(0).endDate);
		}
	}

	@Test
	public void expiredCouponsListOnTheirOwnScreenFromTheTabHead() throws Exception {
		MainTabActivity main = loggedIn("测试小店");
		// This one started thirty days ago and ended yesterday; the next runs from today for ten
		// days.
		serverCoupon("1", 8, "过期的券", -30, -1);
		serverCoupon("1", 7, "有效的券", 0, 10);
		openTab(main);
		AppDriver.waitFor(() -> AppDriver.screenTexts(main).contains("有效的券"), WAIT);
		assertFalse(AppDriver.screenTexts(main).contains("过期的券"));
		tab(main).findViewById(R.id.imgRight).performClick();
		Activity expired = AppDriver.next();
		assertTrue(expired instanceof CouponListActivity);
		// The expired screen lists only the past coupon, below its own title and type tabs.
		AppDriver.waitFor(() -> AppDriver.screenTexts(expired).contains("已过期\n折扣券\n代金券\n8折\n过期的券"), WAIT);
		assertFalse(AppDriver.screenTexts(expired).contains("有效的券"));
		expired.findViewById(R.id.imgLeft).performClick();
		// imgLeft acts as back and finishes the screen.
		assertTrue(expired.isFinishing());
	}

	@Test
	public void aRowOpensItsDetailsAndDeleteAfterTheConfirmTakesItOffTheList() throws Exception {
		MainTabActivity main = loggedIn("测试小店");
		serverCoupon("1", 6, "饮品", 0, 10);
		serverCoupon("1", 9, "全场", 0, 10);
		openTab(main);
		ListView discount = list(main, "0");
		// Row 1 is the coupon added first (6折 饮品), as the details check shows: the list puts newer
		// coupons first.
		discount.performItemClick(discount.getChildAt(1), 1, 0);
		IntentForResult started = startedForResult(main, CouponInfoActivity.class);
		Activity info = AppDriver.launch(CouponInfoActivity.class, started.intent);
		String shown = AppDriver.screenTexts(info);
		assertTrue(shown, shown.contains("优惠券详情\n6折\n饮品\n无门槛\n有效期：" + day(0).substring(0, 4)));
		// Remaining is total minus collected: 100 - 30 = 70, from the values serverCoupon sets.
		assertTrue(shown.contains("总数 \n100\n剩余 \n70\n可领取"));

		info.findViewById(R.id.imgRight).performClick();
		// The first confirm is cancelled and the second accepted, so only the accepted delete
		// reaches the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
		info.findViewById(R.id.imgRight).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
		AppDriver.waitFor(info::isFinishing, WAIT);
		// After the details screen's result is handed back, one row is left and the store holds
		// only the 全场 coupon.
		shadowOf(main).receiveResult(started.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		AppDriver.idle();
		assertEquals(1, rows(discount));
		assertFalse(AppDriver.screenTexts(main).contains("饮品"));
		synchronized (store) {
			assertEquals("全场", store.account(phone).coupons.get(0).couponRange);
			assertEquals(1, store.account(phone).coupons.size());
		}
	}

	@Test
	public void theSendScreenChecksShowTheirMessagesAndSendNothing() throws Exception {
		Activity send = AppDriver.launch(SendCouponActivity.class);
		// The form starts empty, so the discount check speaks first; each fill below meets one
		// more check, and the next unmet one gives the next message.
		assertPublishShows(send, "请输入1到99折扣数字");
		fill(send, "10", "", "", "", "");
		// 10 is rejected: a discount must be below 10.
		assertPublishShows(send, "请输入1到小于10折扣数字");
		// An eleven-character range is too long.
		fill(send, "9.5", "一二三四五六七八九十一", "", "", "");
		assertPublishShows(send, "请正确输入使用范围");
		fill(send, "9.5", "全场", "", "", "");
		assertPublishShows(send, "请正确输入使用条件");
		fill(send, "9.5", "全场", "满100可用", "123456789", "");
		// Nine digits exceed the limit; the eight digits of 12345678 pass.
		assertPublishShows(send, "发行数量请小于一亿");
		fill(send, "9.5", "全场", "满100可用", "12345678", "");
		LocalDate yesterday = LocalDate.now().minusDays(1);
		// getMonthValue() - 1 turns the 1-based month into the picker's 0-based one.
		pickDate(send, R.id.date_start, yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
		assertPublishShows(send, "开始时间不能小于今天");
		LocalDate today = LocalDate.now();
		pickDate(send, R.id.date_start, today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
		pickDate(send, R.id.date_end, yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
		assertPublishShows(send, "结束时间不能小于开始时间");
		send.findViewById(R.id.radioButton2).performClick();
		// Switching to cash clears the amount field, so the cash check asks for an amount.
		assertEquals("", ((EditText) send.findViewById(R.id.edDiscount)).getText().toString());
		assertPublishShows(send, "请输入金额");
		send.findViewById(R.id.radioButton1).performClick(); // back to a discount: letters stay out
		EditText discount = send.findViewById(R.id.edDiscount);
		discount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		discount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8));
		assertEquals("8", discount.getText().toString());
		send.findViewById(R.id.imgLeft).performClick();
		assertTrue(send.isFinishing());
	}

	@Test
	public void withoutAShopNameSendingAsksToCompleteTheShopInfo() throws Exception {
		// With an empty shop name, the send button shows a prompt instead of the send screen.
		MainTabActivity main = loggedIn("");
		openTab(main);
		tab(main).findViewById(R.id.imgLeft).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		assertEquals(main.getString(R.string.merchant_info_no_perfect),
				((TextView) tip.findViewById(R.id.content)).getText().toString());
		assertNotStarted(main, SendCouponActivity.class);
		tip.findViewById(R.id.tvYes).performClick();
		// Confirming the prompt opens the account info screen.
		assertEquals(AccountInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusalsShowTheServersMessage() throws Exception {
		MainTabActivity main = loggedIn("测试小店");
		for (int i = 1; i <= 11; i++) {
			serverCoupon("1", 8, "门店" + i, 0, 10);
		}
		openTab(main);
		ListView discount = list(main, "0");
		// Row 0 shows the last coupon added, which is index 10 of the account's list; removing it
		// server-side makes the delete ask for a coupon the server no longer has.
		discount.performItemClick(discount.getChildAt(0), 0, 0);
		IntentForResult started = startedForResult(main, CouponInfoActivity.class);
		Activity info = AppDriver.launch(CouponInfoActivity.class, started.intent);
		synchronized (store) {
			store.account(phone).coupons.remove(10);
		}
		info.findViewById(R.id.imgRight).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
		AppDriver.waitFor(() -> "优惠券不存在".equals(ShadowToast.getTextOfLatestToast()), WAIT);
		// A refused delete leaves the details screen open.
		assertFalse(info.isFinishing());

		// The session ends while the next page is asked for: the list keeps its rows and says so.
		synchronized (store) {
			store.sessions.remove(store.account(phone).ticket);
		}
		// The scroll asks for the second page with a ticket that no longer has a session.
		drag((View) discount.getParent(), -4000);
		AppDriver.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), WAIT);
		// The ten rows already listed stay.
		assertEquals(10, rows(discount));
	}

	// ------------------------------------------------------------------ helpers

	private MainTabActivity loggedIn(String shopName) throws Exception {
		// A new number per call gives each test a fresh account.
		phone = "139" + String.format("%08d", NEXT.incrementAndGet());
		final int[] done = {0};
		// Counts successful answers; any error fails the test at once.
		ResultCallback<Object> counter = new ResultCallback<Object>() {
			public void onSuccess(Object data, Object request, boolean cache) {
				done[0]++;
			}

			public void onError(VolleyError e, Object request) {
				fail("request failed: " + e);
			}
		};
		// The same 0 goes to both the captcha request and lastCaptcha, so the registration uses
		// the captcha just sent.
		CaptchaRequest.requestCaptcha(phone, 0, (ResultCallback) counter).enqueue();
		AppDriver.waitFor(() -> done[0] == 1, WAIT);
		RegisterRequest.createRegister(phone, store.lastCaptcha(phone, 0), "pass1234", (ResultCallback) counter).enqueue();
		AppDriver.waitFor(() -> done[0] == 2, WAIT);
		synchronized (store) {
			// Set server-side after registration, so the log-in below must load it into the app's
			// account.
			store.account(phone).merchantName = shopName;
		}
		Activity login = AppDriver.launch(LoginActivity.class);
		((EditText) login.findViewById(R.id.etphone)).setText(phone);
		((EditText) login.findViewById(R.id.etmima)).setText("pass1234");
		login.findViewById(R.id.btnlogin).performClick();
		MainTabActivity main = (MainTabActivity) AppDriver.waitForNext(WAIT);
		// Waits until the app's account holds the server's shop name; with "" the null check still
		// holds the wait until the name is loaded.
		AppDriver.waitFor(() -> AccountManager.getInstance().getAccount().getMerchantName() != null
				&& shopName.equals(AccountManager.getInstance().getAccount().getMerchantName()), WAIT);
		return main;
	}

	private void serverCoupon(String type, float content, String range, int startDays, int endDays) {
		Store.Coupon c = new Store.Coupon();
		c.couponId = "t" + NEXT.incrementAndGet();
		c.couponType = type;
		c.type = Integer.parseInt(type);
		c.couponContent = content;
		c.couponRange = range;
		c.couponTerms = "无门槛";
		c.totalCount = 100;
		c.collectCount = 30;
		c.startDate = day(startDays);
		c.endDate = day(endDays);
		synchronized (store) {
			store.account(phone).coupons.add(c);
		}
	}

	private static String day(int fromToday) {
		return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("yyyyMMdd"));
	}

	/** Taps the coupon tab and waits for its first page to answer. */
	private static void openTab(MainTabActivity main) {
		main.findViewById(R.id.bar2).performClick();
		// Ready once the discount page's view exists and its first answer has come: rows, or the
		// empty-list text.
		AppDriver.waitFor(() -> fragment(main, "0") != null && fragment(main, "0").getView() != null
				&& (rows(list(main, "0")) > 0 || AppDriver.screenTexts(main).contains("暂无数据")), WAIT);
	}

	private static IntentForResult tapSendOnHomeGrid(MainTabActivity main) {
		AppDriver.idle();
		GridView grid = (GridView) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName())
				.getView().findViewById(R.id.gridView);
		// Item 0 of the home grid is the send coupon entry.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		return startedForResult(main, SendCouponActivity.class);
	}

	/** The activity the app started for a result, skipping earlier starts (the log-in hands over with one). */
	private static IntentForResult startedForResult(MainTabActivity main, Class<?> type) {
		// Earlier entries are consumed and discarded, so a second call looks only at starts after
		// the one matched here.
		for (IntentForResult r; (r = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
			if (r.intent.getComponent().getClassName().equals(type.getName())) {
				return r;
			}
		}
		throw new AssertionError(type.getSimpleName() + " not started");
	}

	private static void assertNotStarted(MainTabActivity main, Class<?> type) {
		// Drains every pending start, so the queue is empty after this call.
		for (IntentForResult r; (r = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
			assertFalse(r.intent.getComponent().getClassName().equals(type.getName()));
		}
	}

	private static View tab(MainTabActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag(CouponListFragment.class.getName()).getView();
	}

	/**
	 * Pages are found by tag: "0" for discounts, "1" for cash.
	 */
	private static android.support.v4.app.Fragment fragment(MainTabActivity main, String page) {
		return main.getSupportFragmentManager().findFragmentByTag(page);
	}

	private static ListView list(MainTabActivity main, String page) {
		return (ListView) fragment(main, page).getView().findViewById(R.id.listview);
	}

	/** Rows in the list, without its footer. */
	private static int rows(ListView list) {
		// E.g. 11 adapter items, footer included, are 10 rows; an empty list gives 0.
		return list.getAdapter().getCount() - 1;
	}

	private static void fill(Activity send, String amount, String range, String terms, String count, String details) {
		// The ids and values line up by index; an empty string clears its field.
		int[] ids = {R.id.edDiscount, R.id.edUseRange, R.id.edUseCondition, R.id.edCirculation, R.id.edDetails};
		String[] values = {amount, range, terms, count, details};
		for (int i = 0; i < ids.length; i++) {
			((EditText) send.findViewById(ids[i])).setText(values[i]);
		}
	}

	private static void pickDate(Activity send, int field, int year, int month, int day) {
		send.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are 0-based here; the positive button applies the date.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
	}

	/** Taps publish, waits for the send screen to close, and hands its result back as the system does. */
	private static void publish(MainTabActivity main, IntentForResult started, Activity send) {
		send.findViewById(R.id.imgRight).performClick();
		AppDriver.waitFor(send::isFinishing, WAIT);
		// The started intent and the send screen's result code and data go to the main activity as
		// the system would deliver them.
		shadowOf(main).receiveResult(started.intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
	}

	private void assertPublishShows(Activity send, String message) {
		// Cleared first so a toast left from an earlier step can't satisfy the check.
		ShadowToast.reset();
		send.findViewById(R.id.imgRight).performClick();
		AppDriver.idle();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		// A failed check must leave the send screen open.
		assertFalse(send.isFinishing());
	}

	/** Drags a finger over the view by dy: down from its top edge to pull, up from its bottom to scroll. */
	private static void drag(View view, int dy) {
		// Pulls start 5 px below the top, scrolls 5 px above the bottom; e.g. dy = -4000 on an 800
		// px view goes from 795 to -3205.
		int fromY = dy > 0 ? 5 : view.getHeight() - 5, toY = fromY + dy;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 100 ms apart, each a tenth of the way: with the numbers above, the i-th
			// move is at 795 - 400 i.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		// The finger lifts at the end point 2 s after touching down, then the main thread runs.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, toY, 0));
		AppDriver.idle();
	}
}
