/*
 * Exercises the logged-in main screen under Robolectric against the local merchant server. It
 * covers the five bottom tabs and the back key, home's counts, banners and grid, the new-version
 * prompt, the web page screens and their JavaScript bridges, sharing to WeChat and Weibo, and the
 * shop's QR code. Each test registers a shop with loggedInShop, which also fills the shop's
 * profile in the store and logs the account in. It then opens MainTabActivity with openMain, which
 * keeps the instance in main for click and shownTab. Pages a WebView would load are fetched from
 * the server by fetch, and openPage feeds their titles back as the browser would. Share requests
 * are read back from the static lastReq and lastRequest fields.
 */
package com.alvatro.business;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.alvatro.business.account.AccountManager;
import com.alvatro.business.activity.*;
import com.alvatro.business.bean.CommodityBean;
import com.alvatro.business.bean.CommonLogin;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.fragment.ConfirmDialog;
import com.alvatro.business.fragment.QrCodeDialog;
import com.alvatro.business.js.InfoNativeJavaScriptInterface;
import com.alvatro.business.js.MerchantNativeJavaScriptInterface;
import com.alvatro.business.request.*;
import com.alvatro.business.util.FileUtil;
import com.alvatro.business.widget.PullRefreshLayout;
import com.android.volley.VolleyError;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.*;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.concurrent.TimeUnit;

import merchantserver.MerchantServer;
import merchantserver.Store;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The main tabs, the home screen, the update prompt, the web pages, sharing and the shop QR code. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Tags are these names prefixed with the fragment package, and the index is what shownTab
	 * returns. bar1 to bar5 select indexes 0 to 4, and home, at 2, shows first.
	 */
	private static final String[] TAB_TAGS = {"MarketListFragment", "CouponListFragment", "HomeFragment",
			"FansTabFragment", "AccountFragment"};
	/**
	 * Counts up across all tests of the run, so each call tries a new number.
	 */
	private static int phones;
	private Store store;
	private MainTabActivity main;

	@Before
	public void setUp() {
		AppDriver.prepare();
		store = MerchantServer.start().store;
		// Cleared so a share check only sees requests made in its own test.
		IWXAPI.lastReq = null;
		IWeiboShareAPI.lastRequest = null;
	}

	/** A new shop, registered through the app's requests and logged in as the register screen does. */
	private Store.Merchant loggedInShop(final String name, final boolean logo) {
		String free;
		do {
			// Numbers already in the store are skipped. For example, the third call with no
			// clashes tries 13766000003.
			free = "1376600" + String.format("%04d", ++phones);
		} while (store.account(free) != null);
		final String phone = free;
		final Object[] got = new Object[1];
		// got[0] turns non-null on either outcome, so the wait also ends on an error.
		CaptchaRequest.requestCaptcha(phone, 0, new ResultCallback<String>() {
			public void onSuccess(String s, Object request, boolean isCache) { got[0] = "sent"; }
			public void onError(VolleyError e, Object request) { got[0] = e; }
		}).enqueue();
		AppDriver.waitFor(() -> got[0] != null, 5000);
		RegisterRequest.createRegister(phone, store.lastCaptcha(phone, 0), "abc123", new ResultCallback<CommonLogin>() {
			public void onSuccess(CommonLogin login, Object request, boolean isCache) {
				// The profile is filled in under the store's lock before the account is logged in,
				// so every screen opened afterwards sees these values.
				synchronized (store) {
					Store.Merchant m = store.account(phone);
					m.merchantName = name;
					m.categoryName = "餐饮美食";
					m.address = "深圳 南山区/科技南路1号";
					m.merchantIntro = "好吃不贵";
					if (logo) {
						// The logo is a solid red PNG served by the server under the shop's code,
						// which red() later recognises.
						store.images.put(m.merchantCode + ".png", png(Color.RED));
						m.logoImage = "http://127.0.0.1:18080/img/" + m.merchantCode + ".png";
					}
				}
				// Logs the account in with the merchant code and ticket that the register response
				// returned.
				AccountManager.getInstance().login(login.getMerchantCode(), login.getServiceTicket());
				got[0] = login;
			}
			public void onError(VolleyError e, Object request) { got[0] = e; }
		}).enqueue();
		// Also checks the login name, so a shop left logged in by an earlier test cannot satisfy
		// the wait.
		AppDriver.waitFor(() -> got[0] instanceof CommonLogin
				&& phone.equals(AccountManager.getInstance().getAccount().getLoginName()), 5000);
		return store.account(phone);
	}

	private static byte[] png(int color) {
		// A 40x40 image of one color, PNG-encoded at quality 100.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private ActivityController<MainTabActivity> openMain() {
		// setup takes the activity through create, start and resume. main then points at this
		// instance until the next call replaces it.
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		main = controller.get();
		AppDriver.idle();
		return controller;
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		AppDriver.idle();
	}

	/** The one tab whose screen shows; fails when another tab shows through as well. */
	private int shownTab() {
		int shown = -1;
		for (int i = 0; i < TAB_TAGS.length; i++) {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag("com.alvatro.business.fragment." + TAB_TAGS[i]);
			// A tab counts as shown when its fragment exists and has a view that is VISIBLE. A
			// second such tab fails the test, and -1 is returned when none shows.
			if (f != null && f.getView() != null && f.getView().getVisibility() == View.VISIBLE) {
				assertEquals("only one tab shows", -1, shown);
				shown = i;
			}
		}
		return shown;
	}

	private void pressBack(Activity activity) {
		// Only the key-down event is sent.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppDriver.idle();
	}

	/** The activity the app started next, with the intent checked; launched as the system would. */
	private Intent nextStarted() {
		// Takes the next intent off the application's queue of started activities, so each call
		// returns a later one. Nothing is launched here; openPage builds the screen itself.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("an activity was started", intent);
		return intent;
	}

	/** What a browser shows for a page: fetched from the server. */
	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A field the app keeps to itself, read to wait on it or to see what a custom view draws. */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) {
		try {
			// getDeclaredField looks only at the object's own class, not its superclasses, so the
			// field must be declared there. Reflection errors become unchecked.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void theFiveTabsShowTheirScreensAndBackGoesHomeThenLeaves() throws Exception {
		loggedInShop("小馆", false);
		openMain();
		assertEquals(2, shownTab());
		// Each bar and the tab it should show: barN selects index N-1, with bar3, home, at 2.
		int[] bars = {R.id.bar1, R.id.bar2, R.id.bar4, R.id.bar5, R.id.bar3, R.id.bar1};
		int[] tabs = {0, 1, 3, 4, 2, 0};
		for (int i = 0; i < bars.length; i++) {
			click(bars[i]);
			assertEquals(tabs[i], shownTab());
		}
		// Back from another tab returns to home and checks its bar.
		pressBack(main);
		assertEquals(2, shownTab());
		assertTrue(((RadioButton) main.findViewById(R.id.bar3)).isChecked());

		// The first back on home only warns with a toast.
		pressBack(main);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		SecurityManager old = System.getSecurityManager();
		// The temporary security manager turns System.exit into an exception carrying the status,
		// so the exit can be seen without ending the test JVM. checkPermission allows everything
		// so the old manager can be put back.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) {}
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			pressBack(main);
			fail("the second back within 4 s leaves the app");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
	}

	@Test
	public void quickTabSwitchesAndARecreatedScreenStillShowOneTab() throws Exception {
		loggedInShop("小馆", false);
		openMain();
		main.findViewById(R.id.bar1).performClick(); // the next tap comes before the looper runs
		// Only tab 1 must show, even though the earlier switch was still queued.
		click(R.id.bar2);
		assertEquals(1, shownTab());

		// A fresh main screen replaces main. The recreated instance is read again from the
		// controller.
		ActivityController<MainTabActivity> controller = openMain();
		controller.recreate(); // a rotation while only home has been shown
		main = controller.get();
		AppDriver.idle();
		assertEquals(2, shownTab());
		click(R.id.bar1);
		assertEquals(0, shownTab());
	}

	@Test
	public void screensRecreatedOnRotationKeepOneCopyOfTheirPart() throws Exception {
		loggedInShop("小馆", false);
		Context app = RuntimeEnvironment.getApplication();
		// Each screen is built, recreated once and then checked. Its content container must hold
		// exactly one child, not a second copy added on recreation.
		Intent[] screens = {new Intent(app, CommodityActivity.class).putExtra("bean", new CommodityBean()),
				new Intent(app, MarketDetailsActivity.class), new Intent(app, MerchantImgActivity.class),
				new Intent(app, WebViewActivity.class).putExtra("key_web_url", "http://127.0.0.1:18080/").putExtra("title", "t"),
				new Intent(app, ImageChooseActivity.class).putExtra("num", 0)};
		for (Intent screen : screens) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup();
			AppDriver.idle();
			FileUtil.recentPaths.add("/sdcard/DCIM/a.jpg"); // picked before the rotation
			controller.recreate();
			AppDriver.idle();
			// The screen's short class name is the failure message.
			assertEquals(screen.getComponent().getShortClassName(), 1,
					((ViewGroup) controller.get().findViewById(R.id.content)).getChildCount());
		}
		assertEquals("the chooser keeps the pick", 1, FileUtil.recentPaths.size());
	}

	@Test
	public void homeShowsBannersCountsTitleAndMessageDot() throws Exception {
		Store.Merchant shop = loggedInShop("小馆", false);
		synchronized (store) {
			shop.visitCount = 12345;
			shop.evaluateCount = 4;
			shop.goodPraiseCount = 3;
			// One unread private message, which should light the message centre's dot.
			store.addMessage(shop, "private", "U0000001", "你好").read = false;
		}
		openMain();
		TextView visits = (TextView) main.findViewById(R.id.tvyueds);
		// 12345 visits show as 1.2万: divided by 10000 and given one decimal.
		AppDriver.waitFor(() -> "1.2万".equals(visits.getText().toString()), 5000);
		assertEquals("4", text(main.findViewById(R.id.tvfenxs)));
		assertEquals("0", text(main.findViewById(R.id.tvyinxs)));
		// 3 good out of 4 evaluations gives 75%.
		assertEquals("75%", text(main.findViewById(R.id.tvhaops)));
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		AppDriver.idle();
		// Item 4 of the home grid is the message centre; its view is built afresh from the
		// adapter.
		View messageItem = grid.getAdapter().getView(4, null, grid);
		assertEquals("消息中心", text(messageItem.findViewById(R.id.tvName)));
		assertEquals(View.VISIBLE, messageItem.findViewById(R.id.imgRedDian).getVisibility());

		TextView title = (TextView) main.findViewById(R.id.headText);
		// The head title names the shop's category as set in loggedInShop.
		AppDriver.waitFor(() -> "商户管理-餐饮美食".equals(title.getText().toString()), 5000);

		// Two banners, each copied at the other end for the loop: four pages, two dots.
		ViewPager pager = (ViewPager) main.findViewById(R.id.recommend_pager);
		AppDriver.waitFor(() -> pager.getAdapter().getCount() == 4, 5000);
		View dots = main.findViewById(R.id.details_dot);
		// dotCount and currentDot are private fields of the dot view, read by reflection.
		assertEquals(2, (int) field(dots, "dotCount"));
		// The pager starts on page 1, the first real banner, which is dot 0.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(0, (int) field(dots, "currentDot"));
		// After 8 s of looper time the banner advances once, to page 2 and dot 1.
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(1, (int) field(dots, "currentDot"));
		// A finger on the banner holds it; 8 s after release it moves on, onto the first banner's copy.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		// Held down for 9 s, longer than the 8 s period, the pager stays put.
		ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
		assertEquals(2, pager.getCurrentItem());
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 50, 0));
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		// Page 3 is the copy of the first banner, so the dot returns to 0.
		assertEquals(3, pager.getCurrentItem());
		assertEquals(0, (int) field(dots, "currentDot"));

		// The website button opens the browser on the portal.
		click(R.id.tvLeft);
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1:18080", browser.getDataString());
		// The portal page is fetched from the server, as the browser would.
		assertTrue(fetch(browser.getDataString()).contains("商户服务"));
	}

	@Test
	public void gridItemsLeadToTheirScreens() throws Exception {
		loggedInShop("小馆", false);
		openMain();
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		// Item 0 starts SendCouponActivity for a shop that has a name.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(SendCouponActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Item 1 switches to tab 0 instead of starting a screen, so home is reselected with bar3
		// before the grid is used again.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		AppDriver.idle();
		assertEquals(0, shownTab());
		click(R.id.bar3);
		// Item 2 switches to the fans tab, index 3.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		AppDriver.idle();
		assertEquals(3, shownTab());
		// Items 3 to 5 start WebViewActivity with these titles and URLs. The message list gets an
		// empty title and takes its heading from the page later.
		String[][] pages = {{"口碑", ApiUrls.commentListUrl}, {"", ApiUrls.messageListUrl},
				{"我的主页", ApiUrls.merchantDetailsUrl}};
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(grid.getChildAt(3 + i), 3 + i, 3 + i);
			Intent web = nextStarted();
			assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
			assertEquals(pages[i][0], web.getStringExtra("title"));
			assertEquals(pages[i][1], web.getStringExtra("key_web_url"));
		}
	}

	@Test
	public void sendingACouponFromAShopWithoutANameAsksToCompleteTheShopInfo() throws Exception {
		// An empty shop name is what brings up the prompt.
		loggedInShop("", false);
		openMain();
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ConfirmDialog prompt = (ConfirmDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals("您的商户信息还不完善，请先完善商户信息", text(prompt.contentView));
		// Nothing starts before the prompt is answered.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		prompt.yesView.performClick();
		assertEquals(AccountInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(prompt.isShowing());
	}

	@Test
	public void aNewVersionIsOfferedAtStartAndByCheckUpdateElseThereIsNone() throws Exception {
		loggedInShop("小馆", false);
		// The server's configured version is restored in finally, so later tests see it unchanged.
		String seeded = store.config.androidAppVersion;
		try {
			// The server names version 2 before the app's start-up config request (made again here).
			synchronized (store) {
				store.config.androidAppVersion = "2";
			}
			// Start-up config is requested again so the app knows of version 2 before the main
			// screen opens.
			UhuiApplication.getInstance().fetchConfig();
			AppDriver.waitFor(() -> UhuiApplication.getInstance().getConfig().getVersionCode() == 2, 5000);
			openMain();
			// The prompt appears 2 s after the main screen opens: there is none at 1900 ms and one
			// after 100 ms more.
			ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
			assertEquals(null, ShadowDialog.getLatestDialog());
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
			assertEquals("发现新版本", text(dialog.titleView));
			assertEquals("修复已知问题\n优化使用体验", text(dialog.contentView));
			// Yes closes the dialog and opens the download page for platform 1 in the browser.
			dialog.yesView.performClick();
			assertFalse(dialog.isShowing());
			Intent browser = nextStarted();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("http://127.0.0.1:18080/system/app/download?platform=1", browser.getDataString());
			assertTrue(fetch(browser.getDataString()).contains("最新版本：2"));

			click(R.id.bar5);
			click(R.id.tvCheckUpdate);
			// With version 2 on the server, check update shows a new dialog and marks the version
			// as updatable.
			AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof ConfirmDialog, 5000);
			assertEquals("可更新", text(main.findViewById(R.id.tvVersionName)));
			synchronized (store) {
				store.config.androidAppVersion = "1"; // the installed version
			}
			// With the server at the installed version 1, check update reports the app is current
			// and shows the version name.
			click(R.id.tvCheckUpdate);
			AppDriver.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000);
			assertEquals("当前版本1.0", text(main.findViewById(R.id.tvVersionName)));
		} finally {
			synchronized (store) {
				store.config.androidAppVersion = seeded;
			}
		}
	}

	/** Opens a web page screen; plays the WebView's part: fetches the page, reports its title. */
	private ActivityController<WebViewActivity> openPage(Intent intent) throws Exception {
		ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
		AppDriver.idle();
		WebView webView = (WebView) controller.get().findViewById(R.id.webview);
		// The URL the activity loaded is fetched from the server, and then the page's load
		// callbacks run as a WebView would.
		String html = fetch(shadowOf(webView).getLastLoadedUrl());
		shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
		// The title is the text between <title> and </title>; the 7 skips the opening tag.
		shadowOf(webView).getWebChromeClient().onReceivedTitle(webView,
				html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>")));
		// Half a second of looper time lets the screen apply the title.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		return controller;
	}

	private ActivityController<WebViewActivity> openGridPage(int position) throws Exception {
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		// Tapping the grid item starts a page screen, whose intent is taken and opened with
		// openPage.
		grid.performItemClick(grid.getChildAt(position), position, position);
		return openPage(nextStarted());
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void theMessageCentreOpensAMessageAndSelectsThroughItsBridge() throws Exception {
		Store.Merchant shop = loggedInShop("小馆", false);
		Store.Message message;
		synchronized (store) {
			message = store.addMessage(shop, "private", "U0000001", "欢迎光临");
			message.read = false;
		}
		ActivityController<MainTabActivity> home = openMain();
		ActivityController<WebViewActivity> centre = openGridPage(4);
		WebViewActivity page = centre.get();
		WebView webView = (WebView) page.findViewById(R.id.webview);
		ShadowWebView web = shadowOf(webView);
		// The list URL has no query of its own, so the ticket follows a ?.
		assertEquals(ApiUrls.messageListUrl + "?ticket=" + shop.ticket, web.getLastLoadedUrl());
		assertEquals("消息中心", text(page.findViewById(R.id.headText)));
		// This page exposes only the androidInfo bridge, not android.
		assertEquals(null, web.getJavascriptInterface("android"));
		InfoNativeJavaScriptInterface bridge = (InfoNativeJavaScriptInterface) web.getJavascriptInterface("androidInfo");

		// The head button asks the page to select: first the edit mode, then all; the page reports back.
		View right = page.findViewById(R.id.imgRight);
		right.performClick();
		// The first tap enters edit mode with selectMessage(0), and the second selects all with
		// selectMessage(1). The button text follows each step.
		assertEquals("javascript:selectMessage(0)", web.getLastLoadedUrl());
		assertEquals("全选", text(right));
		right.performClick();
		assertEquals("javascript:selectMessage(1)", web.getLastLoadedUrl());
		assertEquals("取消全选", text(right));
		// The page reports its state: 1 brings the button back to 全选, and 0 clears it.
		bridge.deleteState("1");
		AppDriver.idle();
		assertEquals("全选", text(right));
		bridge.deleteState("0");
		AppDriver.idle();
		assertEquals("", text(right));

		// A tapped message opens in a new screen; the server marks it read; back here, the list reloads.
		String detail = "http://127.0.0.1:18080/message/detail?id=" + message.id;
		bridge.clickItemInfo(detail);
		AppDriver.idle();
		Intent opened = nextStarted();
		assertEquals(detail, opened.getStringExtra("key_web_url"));
		ActivityController<WebViewActivity> child = openPage(opened);
		// The detail URL already has a query, so the ticket is appended with &.
		assertEquals(detail + "&ticket=" + shop.ticket, shadowOf((WebView) child.get().findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("消息详情", text(child.get().findViewById(R.id.headText)));
		// Loading the detail page marked the message read on the server.
		synchronized (store) {
			assertTrue(message.read);
		}
		centre.pause().resume();
		// Resuming the list reloads it once.
		assertEquals(1, web.getReloadInvocations());
		// Home, shown again, reloads its counts: the message dot is gone.
		home.pause().resume();
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		// Home fetches its counts again on resume, and with the message read, item 4's dot is
		// gone.
		AppDriver.waitFor(() -> grid.getAdapter().getView(4, null, grid).findViewById(R.id.imgRedDian).getVisibility() == View.GONE, 5000);

		// Pulling the page down reloads it too. The emulated WebView has no size and takes no touch,
		// so the pull is handed to the layout as the framework hands it when the page takes the touch.
		PullRefreshLayout pull = (PullRefreshLayout) page.findViewById(R.id.pull_view_main);
		// The touch goes down at y 10, then a move to 200 is intercepted by the layout. The move
		// to 400 and the lift complete the pull, which reloads a second time.
		pull.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		assertTrue(pull.onInterceptTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 200, 0)));
		pull.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		pull.onTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, 100, 400, 0));
		assertEquals(2, web.getReloadInvocations());
	}

	@Test
	public void myHomePageKeepsItsTitleAndReloadsOnlyWhenTheShopPhotosScreenReturnsOk() throws Exception {
		Store.Merchant shop = loggedInShop("小馆", false);
		openMain();
		WebViewActivity page = openGridPage(5).get();
		ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
		assertEquals(ApiUrls.merchantDetailsUrl + "?ticket=" + shop.ticket, web.getLastLoadedUrl());
		assertEquals("我的主页", text(page.findViewById(R.id.headText)));
		MerchantNativeJavaScriptInterface bridge = (MerchantNativeJavaScriptInterface) web.getJavascriptInterface("android");
		// The photos screen opened by the bridge is answered first with CANCELED, then OK. Only OK
		// reloads, so one reload in all.
		for (int result : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
			bridge.addMerchantImage();
			AppDriver.idle();
			Intent photos = shadowOf(page).getNextStartedActivityForResult().intent;
			assertEquals(MerchantImgActivity.class.getName(), photos.getComponent().getClassName());
			shadowOf(page).receiveResult(photos, result, new Intent());
		}
		assertEquals(1, web.getReloadInvocations());

		// The reputation page takes its title from the page.
		click(R.id.bar3);
		// Item 3, the reputation page, opened after returning to home with bar3.
		WebViewActivity comments = openGridPage(3).get();
		assertEquals(ApiUrls.commentListUrl + "?ticket=" + shop.ticket,
				shadowOf((WebView) comments.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("口碑", text(comments.findViewById(R.id.headText)));
	}

	private PopupWindow sharePopup() {
		// The latest popup the app created; fails if it is not showing.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	private static boolean red(Bitmap bitmap) {
		// True when the centre pixel is strongly red. A null bitmap counts as pixel 0, which is
		// not red.
		int pixel = bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		return Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.blue(pixel) < 50;
	}

	private static String shareLink(Store.Merchant shop) {
		// The shop's share link ending in shareType=. Callers append 2 for WeChat and 3 for Weibo.
		return "http://127.0.0.1:18080/shareLinkDetails?shareAppTitle=1&merchantCode=" + shop.merchantCode + "&shareType=";
	}

	@Test
	public void theAccountTabSharesTheAppToWeChatAndLeavesWeiboOffWithoutItsApp() throws Exception {
		loggedInShop("小馆", false);
		openMain();
		click(R.id.bar5);
		// The chat and timeline entries, each expected with its WeChat scene and title.
		int[] entries = {R.id.tvweixin, R.id.tvweixinpyq};
		int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
		String[] titles = {"推荐一个好用的商户管理应用", "轻松管理店铺，发布营销信息和优惠券，快来试试吧！"};
		for (int i = 0; i < 2; i++) {
			click(R.id.tvShare);
			PopupWindow popup = sharePopup();
			View content = popup.getContentView();
			// From the account tab the popup shows the QR share row. The Weibo entry is disabled,
			// since no Weibo package is installed in this test.
			assertEquals(View.VISIBLE, content.findViewById(R.id.llqrshare).getVisibility());
			assertFalse(content.findViewById(R.id.tvsina_web).isEnabled());
			content.findViewById(entries[i]).performClick();
			assertFalse(popup.isShowing());
			// IWXAPI.lastReq holds the request the app last sent.
			SendMessageToWX.Req req = IWXAPI.lastReq;
			assertEquals(scenes[i], req.scene);
			assertEquals(titles[i], req.message.title);
			assertEquals("轻松管理店铺，发布营销信息和优惠券，快来试试吧！", req.message.description);
			assertEquals("http://127.0.0.1:18080/download/toDownload", req.message.mediaObject.webpageUrl);
		}
		// The download link serves the download page.
		assertTrue(fetch(IWXAPI.lastReq.message.mediaObject.webpageUrl).contains("下载商户客户端"));
	}

	@Test
	public void myHomePageShareButtonSharesTheShopWithItsNameIntroAndLogo() throws Exception {
		// A package named com.sina.weibo is installed so the Weibo entry can be used.
		android.content.pm.PackageInfo weibo = new android.content.pm.PackageInfo();
		weibo.packageName = "com.sina.weibo";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
		Store.Merchant shop = loggedInShop("小馆", true);
		openMain();
		WebViewActivity page = openGridPage(5).get();
		// The page's webFragment keeps a shareHelper whose thumbnail is filled in from the shop
		// logo. Waiting for it to turn red means the logo has arrived.
		Object helper = field(field(page, "webFragment"), "shareHelper");
		AppDriver.waitFor(() -> red(field(helper, "thumbnail")), 5000);
		String link = shareLink(shop);

		page.findViewById(R.id.imgRight).performClick();
		View content = sharePopup().getContentView();
		// On this page the popup hides the QR share row.
		assertEquals(View.GONE, content.findViewById(R.id.llqrshare).getVisibility());
		content.findViewById(R.id.tvweixin).performClick();
		SendMessageToWX.Req req = IWXAPI.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("小馆", req.message.title);
		assertEquals("好吃不贵", req.message.description);
		assertEquals(link + "2", req.message.mediaObject.webpageUrl);
		// The thumbnail bytes sent to WeChat decode to the red logo.
		assertTrue(red(BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length)));

		page.findViewById(R.id.imgRight).performClick();
		sharePopup().getContentView().findViewById(R.id.tvsina_web).performClick();
		// The Weibo text is the intro followed directly by the link with shareType 3.
		assertEquals("好吃不贵" + link + "3", IWeiboShareAPI.lastRequest.multiMessage.textObject.text);
		assertTrue(fetch(link + "3").contains("小馆"));
		synchronized (store) {
			// Fetching the share page counted one visit for the new shop.
			assertEquals(1, shop.visitCount);
		}
	}

	@Test
	public void theShopQrCodeShowsTheShopAndDecodesToItsShareLink() throws Exception {
		Store.Merchant shop = loggedInShop("小馆", true);
		openMain();
		click(R.id.bar5);
		click(R.id.imgQRCode);
		QrCodeDialog dialog = (QrCodeDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("小馆", text(dialog.findViewById(R.id.tvShopName)));
		// The stored address 深圳 南山区/科技南路1号 is shown with the slash as a space.
		assertEquals("深圳 南山区 科技南路1号", text(dialog.findViewById(R.id.tvAddress)));
		// The logo arrives cut to a 50 dp square, in place of the 160x60 placeholder.
		ImageView logo = (ImageView) dialog.findViewById(R.id.imgUserLogo);
		// For example, at density 1.5 the side is 75 px.
		int side = Math.round(50 * main.getResources().getDisplayMetrics().density);
		AppDriver.waitFor(() -> logo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) logo.getDrawable()).getBitmap().getHeight() == side, 5000);
		assertEquals(side, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());

		Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.imgQRCode)).getDrawable()).getBitmap();
		// The QR bitmap's pixels go through ZXing: a luminance source, a hybrid binarizer, then
		// the QR reader.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		// The code holds the shop's share link with shareType 2.
		assertEquals(shareLink(shop) + "2", text);
		assertTrue(fetch(text).contains("小馆"));
	}
}
