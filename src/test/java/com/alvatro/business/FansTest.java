/*
 * Drives the fans tab of the main screen under Robolectric against a local merchant server. Each
 * test registers a fresh shop and logs in through the login screen, then puts fan records straight
 * into the server's store. It then taps through the grid, the details and search screen, the
 * statistics sub-tab and the broadcast dialog, and checks what the views show and what the server
 * recorded. loginToMain must run first in a test, because it sets merchantCode and addFan stamps
 * that code on every fan it adds. The test reads the same store object that the server answers
 * from, and most changes to it are made while holding its lock.
 */
package com.alvatro.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alvatro.business.account.AccountManager;
import com.alvatro.business.activity.FansInfoActivity;
import com.alvatro.business.activity.LoginActivity;
import com.alvatro.business.activity.MainTabActivity;
import com.alvatro.business.activity.WebViewActivity;
import com.alvatro.business.adapter.FansAdapter;
import com.alvatro.business.bean.FansInfoBean;
import com.alvatro.business.fragment.FansTabFragment;
import com.alvatro.business.fragment.MessageSendDialogFragment;
import com.alvatro.business.request.CaptchaRequest;
import com.alvatro.business.request.RegisterRequest;
import com.alvatro.business.request.ResultCallback;
import com.android.volley.VolleyError;

import java.time.LocalDate;

import merchantserver.MerchantServer;
import merchantserver.Store;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FansTest {

	/**
	 * The running server's records, taken afresh in setUp; fans are added and broadcasts read here
	 * directly.
	 */
	private Store store;
	/**
	 * Both are set by loginToMain. merchantCode is the code the server gave the new shop, and
	 * addFan, the URL check and the broadcast checks depend on it.
	 */
	private String phone;
	private String merchantCode;

	@Before
	public void setUp() {
		AppDriver.prepare();
		// Fans added by other tests do not show here, since each test registers its own shop and
		// every fan carries its shop's code.
		store = MerchantServer.start().store;
	}

	@Test
	public void theFansGridShowsTenFansAndTheNextPageAtTheEnd() throws Exception {
		Activity main = loginToMain();
		// Twelve fans are added. With the four the server already lists for a new shop, that makes
		// 16; the statistics test counts 5 after adding one.
		for (int i = 1; i <= 12; i++) {
			addFan("P" + merchantCode + i, "粉丝" + i, null, 1);
		}
		GridView grid = openFansGrid(main);
		FansAdapter adapter = (FansAdapter) grid.getAdapter();
		// The first page holds 10 fans. getCount is one more because the grid ends with an extra
		// cell that stands for the next page.
		assertEquals(10, adapter.getFansCount());
		assertEquals(11, adapter.getCount());
		// A cell's text joins each value and its label, one per line. This fan is none of the
		// twelve added here, so it comes from the server's own records for the shop.
		assertTrue(AppDriver.screenTexts(main).contains("丽丽\n女\n31\n年龄\n5\n本店积分\n0天\n粉龄"));
		// swipeUp returns true so it can sit first in the condition. Each check swipes once more,
		// then tests whether the second page has brought the total to 16.
		AppDriver.waitFor(() -> swipeUp(grid) && adapter.getFansCount() == 16, 5000);
		// Once the last page is in, the next-page cell is gone, so getCount equals the 16 fans.
		assertTrue(adapter.isFinished());
		assertEquals(16, adapter.getCount());
	}

	/** A finger's swipe up over the view, as the user scrolls a list. */
	private static boolean swipeUp(View view) {
		// All events share the down time t, and each event's time grows by 1 ms for every pixel
		// travelled.
		long t = SystemClock.uptimeMillis();
		// Starts 10 px above the bottom edge. For example, a 310 px view gives bottom 300, moves
		// at 280, 260 … 20, and the lift at 10.
		int bottom = view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, bottom, 0));
		for (int y = bottom - 20; y > 10; y -= 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + bottom - y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// The lift at y 10 closes the gesture, timed 50 ms past the point where a move to y 0
		// would fall.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + bottom + 50, MotionEvent.ACTION_UP, 100, 10, 0));
		// Runs what the gesture queued on the main looper before the caller checks the adapter.
		AppDriver.idle();
		return true;
	}

	@Test
	public void aFanFromTheGridIsShownAndRefreshedFromTheServer() throws Exception {
		Activity main = loginToMain();
		Store.Fan fan = addFan("D" + merchantCode, "详情粉丝", "13800000001", 0);
		GridView grid = openFansGrid(main);
		// The points are raised after the grid has loaded but before the tap. A 77 can therefore
		// only come from the details screen asking the server again, not from the grid's copy.
		synchronized (store) {
			fan.integralFromMer = 77;
		}
		Activity info = tapFan(grid, "详情粉丝");
		assertTrue(info instanceof FansInfoActivity);
		AppDriver.waitFor(() -> "77".equals(text(info, R.id.tvBIntegral)), 5000);
		assertEquals("详情粉丝", text(info, R.id.tvUserName));
		// The sex code "1" that addFan gives every fan is expected to show as 女.
		assertEquals("女", text(info, R.id.tvSixItem));
		assertEquals("13800000001", text(info, R.id.tvTelephoneItem));
	}

	@Test
	public void aFanIsFoundByPhoneFromTheHeadSearchBoxAndTheBoxIsCleared() throws Exception {
		Activity main = loginToMain();
		addFan("S" + merchantCode, "搜索粉丝", "13800000002", 3);
		openFansGrid(main);
		// The head's search entry opens the details screen empty, with no fan and no clear button,
		// until a number is searched.
		fansTab(main).findViewById(R.id.tvsreach).performClick();
		Activity info = AppDriver.next();
		assertTrue(info instanceof FansInfoActivity);
		assertFalse(info.findViewById(R.id.tvUserName).isShown());
		View clear = info.findViewById(R.id.imgClear);
		assertFalse(clear.isShown());
		search(info, "13800000002");
		AppDriver.waitFor(() -> "搜索粉丝".equals(text(info, R.id.tvUserName)) && info.findViewById(R.id.tvUserName).isShown(), 5000);
		assertEquals("13800000002", text(info, R.id.tvTelephoneItem));
		assertTrue(clear.isShown());
		// Clearing empties the box and hides the clear button again.
		clear.performClick();
		assertEquals("", text(info, R.id.edSreach));
		assertFalse(clear.isShown());
	}

	@Test
	public void aSearchWithoutANumberOrWithAnUnknownNumberShowsItsMessage() throws Exception {
		Activity main = loginToMain();
		openFansGrid(main);
		fansTab(main).findViewById(R.id.tvsreach).performClick();
		Activity info = AppDriver.next();
		// Tapping search with an empty box only shows the prompt toast.
		info.findViewById(R.id.imgRight).performClick();
		assertEquals("请输入粉丝的手机号", ShadowToast.getTextOfLatestToast());
		search(info, "13811112222");
		// An unknown number ends in a toast. Idling afterwards lets the no-result view appear
		// before it is checked.
		AppDriver.waitFor(() -> "未找到该粉丝".equals(ShadowToast.getTextOfLatestToast()), 5000);
		AppDriver.idle();
		assertTrue(info.findViewById(R.id.no_result).isShown());
		assertFalse(info.findViewById(R.id.tvUserName).isShown());
		// The left head button closes the screen.
		info.findViewById(R.id.imgLift).performClick();
		assertTrue(info.isFinishing());
	}

	/** Types the number into the head's search box, as the user does, and taps the search button. */
	private static void search(Activity info, String number) {
		EditText box = (EditText) info.findViewById(R.id.edSreach);
		// The shadow's current focus is set as well as the view's, so code that asks the activity
		// for its focused view finds the box.
		box.requestFocus();
		shadowOf(info).setCurrentFocus(box);
		box.setText(number);
		info.findViewById(R.id.imgRight).performClick();
	}

	@Test
	public void fromAFansDetailsThePrivateMessagePageOpensAndTheDialerCallsTheFan() throws Exception {
		Activity main = loginToMain();
		addFan("M" + merchantCode, "私信粉丝", "13800000003", 0);
		Activity info = tapFan(openFansGrid(main), "私信粉丝");
		AppDriver.waitFor(() -> info.findViewById(R.id.tvUserName).isShown(), 5000);
		info.findViewById(R.id.tvSendLetter).performClick();
		Activity web = AppDriver.next();
		assertTrue(web instanceof WebViewActivity);
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		String ticket = AccountManager.getInstance().getAccount().getTicket();
		// The page URL carries the shop code, the fan's userCode (M plus the merchant code, as
		// added) and the login ticket as query parameters.
		assertEquals("http://127.0.0.1:18080/message/toSendMessage?merchantCode=" + merchantCode + "&userCode=M" + merchantCode
				+ "&ticket=" + ticket, url);
		// Plays the browser: the server's page for that URL names the fan.
		assertTrue(fetch(url).contains("发私信给 私信粉丝"));
		info.findViewById(R.id.btnPhone).performClick();
		// The call button's intent is taken from the shadow's queue of started activities:
		// ACTION_CALL with a tel: URI of the fan's number.
		Intent call = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000003", call.getDataString());
	}

	/** The browser's part: the page the web view shows for the url. */
	private static String fetch(String url) throws Exception {
		// Reads the whole body and decodes it as UTF-8; try-with-resources closes the stream even
		// when reading fails.
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	@Test
	public void theStatisticsTableShowsTheServersFiguresFromItsFanRecords() throws Exception {
		Activity main = loginToMain();
		// This fan followed today and was last active today.
		addFan("T" + merchantCode, "今日粉丝", null, 0).lastActiveDate = LocalDate.now();
		openFansGrid(main);
		// radioButton2 switches the fans tab to the statistics table. Its views may not exist yet,
		// hence the null check while waiting.
		fansTab(main).findViewById(R.id.radioButton2).performClick();
		AppDriver.waitFor(() -> main.findViewById(R.id.tvYearHuo) != null && text(main, R.id.tvYearHuo).equals("100%")
				&& text(main, R.id.fansCount).equals("5"), 5000);
		assertTrue(main.findViewById(R.id.tvYearHuo).isShown());
		// The table replaces the grid, and the head swaps the search entry for a plain title.
		assertFalse(main.findViewById(R.id.gridview).isShown());
		assertFalse(fansTab(main).findViewById(R.id.tvsreach).isShown());
		assertTrue(fansTab(main).findViewById(R.id.headText).isShown());
		assertEquals("2 1 5 85天", text(main, R.id.tvCurDayAdd) + " " + text(main, R.id.tvCurDayDelete) + " "
				+ text(main, R.id.fansCount) + " " + text(main, R.id.tvFansAgeAvg));
		// Twelve cells read row by row (day, week, month, year), each row with its Add, Del and
		// Huo figure.
		int[] table = {R.id.tvDayAdd, R.id.tvDayDel, R.id.tvDayHuo, R.id.tvWeekAdd, R.id.tvWeekDel, R.id.tvWeekHuo,
				R.id.tvMonthAdd, R.id.tvMonthDel, R.id.tvMonthHuo, R.id.tvYearAdd, R.id.tvYearDel, R.id.tvYearHuo};
		StringBuilder shown = new StringBuilder();
		for (int id : table) {
			shown.append(text(main, id)).append(' ');
		}
		// The figures are the server's, shown as given. The year row shows 5 added and 100%,
		// matching the fansCount of 5.
		assertEquals("2 1 60% 3 1 80% 4 1 80% 5 1 100% ", shown.toString());
	}

	@Test
	public void afterARotationTheTableStillReplacesTheGrid() throws Exception {
		loginToMain();
		// A second MainTabActivity is built on the account that loginToMain left logged in, so
		// that its controller can recreate it.
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		openFansGrid(controller.get());
		// After recreation, controller.get returns the new instance, so views are looked up on it
		// and the fans tab is chosen again.
		controller.recreate();
		AppDriver.idle();
		MainTabActivity main = controller.get();
		main.findViewById(R.id.bar4).performClick();
		fansTab(main).findViewById(R.id.radioButton2).performClick();
		AppDriver.idle();
		assertFalse(main.findViewById(R.id.gridview).isShown());
	}

	@Test
	public void aBroadcastGoesToAllFansAndTheDialogCloses() throws Exception {
		Activity main = loginToMain();
		openFansGrid(main);
		MessageSendDialogFragment dialog = openBroadcastDialog(main);
		// The dialog window's background is a ColorDrawable of color 0, which is fully
		// transparent.
		assertEquals(0, ((ColorDrawable) dialog.getDialog().getWindow().getDecorView().getBackground()).getColor());
		TextView send = (TextView) dialog.getView().findViewById(R.id.tvSend);
		// Send stays disabled until the box holds text.
		assertFalse(send.isEnabled());
		((EditText) dialog.getView().findViewById(R.id.edSend)).setText("本周末全场八折");
		assertTrue(send.isEnabled());
		send.performClick();
		// The dialog removes itself once the send succeeds.
		AppDriver.waitFor(() -> !dialog.isAdded(), 5000);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// The last broadcast stored belongs to this shop and carries the typed text.
		synchronized (store) {
			Store.Message last = store.broadcasts().get(store.broadcasts().size() - 1);
			assertEquals(merchantCode, last.merchantCode);
			assertEquals("本周末全场八折", last.content);
		}
	}

	@Test
	public void aBlankBroadcastCannotBeSentAndATapAboveTheBoxClosesTheDialog() throws Exception {
		Activity main = loginToMain();
		openFansGrid(main);
		MessageSendDialogFragment dialog = openBroadcastDialog(main);
		((EditText) dialog.getView().findViewById(R.id.edSend)).setText("   ");
		assertFalse(dialog.getView().findViewById(R.id.tvSend).isEnabled());
		// A tap at y 5, at the top of the dialog's view and above the input box, dismisses it.
		long t = SystemClock.uptimeMillis();
		dialog.getView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
		dialog.getView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 5, 0));
		AppDriver.idle();
		assertFalse(dialog.isAdded());
		// No broadcast from this shop reached the server.
		synchronized (store) {
			for (Store.Message m : store.broadcasts()) {
				assertFalse(merchantCode.equals(m.merchantCode));
			}
		}
	}

	private MessageSendDialogFragment openBroadcastDialog(Activity main) {
		// The fans tab's right head button shows the dialog under the tag messSendDialog. It is
		// looked up in the framework fragment manager, not the support one that holds the tabs.
		fansTab(main).findViewById(R.id.imgRight).performClick();
		AppDriver.idle();
		MessageSendDialogFragment dialog = (MessageSendDialogFragment) main.getFragmentManager().findFragmentByTag("messSendDialog");
		assertTrue(dialog.getDialog().isShowing());
		return dialog;
	}

	/** The fans tab's own view (its head, sub-tabs and pages). */
	private static View fansTab(Activity main) {
		// The tab fragment is found under the class name of FansTabFragment, its tag in the main
		// screen.
		return ((MainTabActivity) main).getSupportFragmentManager().findFragmentByTag(FansTabFragment.class.getName()).getView();
	}

	/** Taps the fan's cell in the grid and opens the screen the app starts. */
	private static Activity tapFan(GridView grid, String nickName) throws Exception {
		// Walks the adapter from position 0 until the nickname matches, so the fan must be on a
		// loaded page.
		int position = 0;
		while (!nickName.equals(((FansInfoBean) grid.getAdapter().getItem(position)).getNickName())) {
			position++;
		}
		// getChildAt counts only the views on screen, so the position is shifted by the first
		// visible one; the cell must be visible.
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, 0);
		return AppDriver.next();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Adds a fan of this shop to the server's records, following since the given days ago. */
	private Store.Fan addFan(String userCode, String nickName, String telephone, int daysAgo) {
		Store.Fan f = new Store.Fan();
		f.merchantCode = merchantCode;
		f.userCode = userCode;
		f.nickName = nickName;
		f.telephone = telephone;
		f.sex = "1";
		// For example, daysAgo 3 gives a follow date three days before today, and daysAgo 0 gives
		// today.
		f.followDate = LocalDate.now().minusDays(daysAgo);
		synchronized (store) {
			store.fans.add(f);
		}
		return f;
	}

	private GridView openFansGrid(Activity main) {
		main.findViewById(R.id.bar4).performClick();
		// Waits until the fans tab's grid exists and its adapter holds at least one fan. It then
		// idles so the first page's cells are laid out before callers read children.
		AppDriver.waitFor(() -> main.findViewById(R.id.gridview) != null
				&& ((FansAdapter) ((GridView) main.findViewById(R.id.gridview)).getAdapter()).getFansCount() > 0, 5000);
		AppDriver.idle();
		return (GridView) main.findViewById(R.id.gridview);
	}

	/** Registers a new shop with the app's own requests and logs in through the login screen. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private Activity loginToMain() throws Exception {
		// An 11-digit number: 136 and the last eight digits of nanoTime. For example, a nanoTime
		// ending in 56789012 gives 13656789012.
		phone = "136" + String.format("%08d", System.nanoTime() % 100000000L);
		// A one-element array lets the inner callback flip a flag that the waits read.
		final boolean[] done = new boolean[1];
		// One raw callback serves both the captcha and the register request, whose result types
		// differ, hence the suppressed warnings.
		ResultCallback callback = new ResultCallback<Object>() {
			@Override
			public void onSuccess(Object result, Object request, boolean isCache) {
				done[0] = true;
			}

			@Override
			public void onError(VolleyError error, Object request) {
				// Any request error fails the test at once.
				throw new AssertionError(error);
			}
		};
		CaptchaRequest.requestCaptcha(phone, 0, callback).enqueue();
		AppDriver.waitFor(() -> done[0], 5000);
		// Reset so the next wait does not pass on the captcha's success.
		done[0] = false;
		// The captcha the server recorded for this number and purpose 0 is read straight from the
		// store.
		RegisterRequest.createRegister(phone, store.lastCaptcha(phone, 0), "pass123", callback).enqueue();
		AppDriver.waitFor(() -> done[0], 5000);
		merchantCode = store.account(phone).merchantCode;
		Activity login = AppDriver.launch(LoginActivity.class);
		((EditText) login.findViewById(R.id.etphone)).setText(phone);
		((EditText) login.findViewById(R.id.etmima)).setText("pass123");
		login.findViewById(R.id.btnlogin).performClick();
		// The login screen starts the main screen; waitForNext waits up to 5 s for it.
		Activity main = AppDriver.waitForNext(5000);
		assertTrue(main instanceof MainTabActivity);
		return main;
	}
}
