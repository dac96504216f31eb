/*
 * Robolectric tests that drive the account screens end to end against MerchantServer's in-process
 * Store. They cover the splash and guide, register, login, password reset and change, phone
 * change, logout, session loss and the field checks. Each test types into fields, clicks, pumps
 * the main looper and launches whatever activity the app started next. Server state is read and
 * seeded through the store under its own monitor, and issued codes are fetched from it by phone
 * and code kind.
 */
package com.alvatro.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.time.Duration;

import com.alvatro.business.account.AccountManager;
import com.alvatro.business.activity.AgreementActivity;
import com.alvatro.business.activity.ChangePasswordActivity;
import com.alvatro.business.activity.ChangePhoneActivity;
import com.alvatro.business.activity.ForgetPasswordActivity;
import com.alvatro.business.activity.LoginActivity;
import com.alvatro.business.activity.MainTabActivity;
import com.alvatro.business.activity.RegisterActivity;
import com.alvatro.business.activity.SplashScreenActivity;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.db.AccountDao;
import com.alvatro.business.fragment.ConfirmDialog;
import com.alvatro.business.util.CryptoUtil;
import com.alvatro.business.util.PrefsUtil;

import java.util.List;

import merchantserver.MerchantServer;
import merchantserver.Store;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountAccessTest {

	/**
	 * The running server's store. Tests lock it whenever they read or write merchants.
	 */
	private Store store;

	@Before
	public void setUp() {
		// prepare must run first: it clears the app's singletons and starts the server for a fresh
		// process.
		AppDriver.prepare();
		store = MerchantServer.start().store;
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void firstInstallShowsTheGuideAndLaterStartsTheSingleSplash() throws Exception {
		Activity splash = AppDriver.launchLauncher();
		// A first launch shows the guide as child 0, with four pages.
		assertEquals(0, ((ViewSwitcher) splash.findViewById(R.id.vsSplash)).getDisplayedChild());
		assertEquals(4, ((ViewPager) splash.findViewById(R.id.vpSplash_page)).getAdapter().getCount());
		ViewPager pager = splash.findViewById(R.id.vpSplash_page);
		// Jumps straight to the last guide page without animation.
		pager.setCurrentItem(3, false);
		AppDriver.idle();
		// Sends a leftward drag (DOWN at x 400, then MOVEs at 300, 200 and 100) to every child
		// page, because which child holds the current page is not known.
		for (int i = 0; i < pager.getChildCount(); i++) {
			for (int x = 400; x >= 100; x -= 100) {
				int action = x == 400 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
				pager.getChildAt(i).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 300, 0));
			}
		}
		assertTrue(AppDriver.waitForNext(5000) instanceof LoginActivity);
		// Several children got the drag, yet only one start may follow.
		assertNull("one swipe enters once", AppDriver.next());
		// Waits for the first-launch flag to clear, so the next launch shows the plain splash.
		AppDriver.waitFor(() -> !UhuiApplication.isFirstLaunch(), 5000);

		splash = AppDriver.launchLauncher();
		assertEquals(1, ((ViewSwitcher) splash.findViewById(R.id.vsSplash)).getDisplayedChild());
		assertTrue("after 2 s", AppDriver.waitForNext(5000) instanceof LoginActivity);

		// A stored logged-in account plus a fresh prepare makes the next start look like a
		// returning user. A click on the splash then enters without waiting.
		AppDriver.storeLoggedInAccount("B7000001", "t");
		AppDriver.prepare();
		splash = AppDriver.launchLauncher();
		assertEquals(1, ((ViewSwitcher) splash.findViewById(R.id.vsSplash)).getDisplayedChild());
		splash.findViewById(R.id.llsplashscreen).performClick();
		assertTrue(AppDriver.waitForNext(5000) instanceof MainTabActivity);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void registerWithACodeOpensTheMainTabs() throws Exception {
		String phone = "13555050001";
		Activity login = AppDriver.launch(LoginActivity.class);
		click(login, R.id.tvregister);
		// Login starts register for a result; the same intent later carries the result back.
		Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
		Activity register = AppDriver.launch(RegisterActivity.class, intent);
		type(register, R.id.etphone, phone);
		click(register, R.id.btnyzm);
		TextView button = register.findViewById(R.id.btnyzm);
		// A countdown starting at 60 means the code request went out and the button is locked.
		AppDriver.waitFor(() -> button.getText().toString().startsWith("60"), 5000);
		assertFalse(button.isEnabled());
		// The second argument picks the store's code kind; register's code is filed under 0.
		type(register, R.id.etyzm, captcha(phone, 0));
		type(register, R.id.etmima, "abc123");
		type(register, R.id.etcmima, "abc123");
		click(register, R.id.btncomplete);
		AppDriver.waitFor(register::isFinishing, 5000);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		synchronized (store) {
			// The server must hold the same encrypted form that CryptoUtil gives for the typed
			// password.
			assertEquals(CryptoUtil.encrypt("abc123".getBytes()), password(phone));
		}
		// Delivers register's result to login by hand, as the framework would, so login moves on
		// to the main tabs.
		shadowOf(login).receiveResult(intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
		assertTrue(AppDriver.next() instanceof MainTabActivity);
		// Status 1 is the same value storeLoggedInAccount writes for a logged-in account.
		assertEquals(1, AccountManager.getInstance().getAccount().getStatus());
	}

	@Test
	public void theAgreementOpensFromTheRegisterScreen() throws Exception {
		Activity register = AppDriver.launch(RegisterActivity.class);
		click(register, R.id.tvRegistration_agreement);
		Activity agreement = AppDriver.next();
		assertTrue(agreement instanceof AgreementActivity);
		// The title is found among the visible text views of the agreement screen.
		assertTrue(AppDriver.screenTexts(agreement).contains("商户注册协议"));
	}

	@Test
	public void loginShowsTheServersRefusalThenEntersAndRemembersThePhone() throws Exception {
		// Seeds the server with this merchant, so the first attempt fails only on the password.
		merchant("13555050002", "pass123");
		Activity login = AppDriver.launch(LoginActivity.class);
		type(login, R.id.etphone, "13555050002");
		type(login, R.id.etmima, "wrong1");
		click(login, R.id.btnlogin);
		// Waits for the refusal toast rather than a fixed delay.
		AppDriver.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
		type(login, R.id.etmima, "pass123");
		click(login, R.id.btnlogin);
		assertTrue(AppDriver.waitForNext(5000) instanceof MainTabActivity);
		AppDriver.awaitTaskExecutor(); // the account is stored there
		assertEquals(1, AccountDao.getInstance().getLoggedInAccount().getStatus());

		// After a fresh prepare, a login screen started over the stored session forwards to the
		// main tabs. The last phone used is kept in preferences under loginPhone.
		AppDriver.prepare();
		login = AppDriver.launch(LoginActivity.class);
		assertTrue("a stored login skips the login screen", AppDriver.next() instanceof MainTabActivity);
		assertEquals("13555050002", PrefsUtil.getStringOrDefault(login, "loginPhone", ""));
	}

	@Test
	public void aForgottenPasswordIsResetWithACode() throws Exception {
		String phone = "13555050003";
		merchant(phone, "old123");
		Activity login = AppDriver.launch(LoginActivity.class);
		click(login, R.id.tvforget);
		Activity forget = AppDriver.next();
		assertTrue(forget instanceof ForgetPasswordActivity);
		type(forget, R.id.etphone, phone);
		click(forget, R.id.btnyzm);
		type(forget, R.id.etmima, "new123");
		type(forget, R.id.etcmima, "new123");
		// A code with an extra leading x is refused first, then the real code succeeds. The reset
		// code is filed under kind 1.
		type(forget, R.id.etyzm, "x" + captcha(phone, 1));
		click(forget, R.id.btncomplete);
		AppDriver.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 5000);
		type(forget, R.id.etyzm, captcha(phone, 1));
		click(forget, R.id.btncomplete);
		AppDriver.waitFor(forget::isFinishing, 5000);
		// Logging in with the new password shows that the reset reached the server.
		assertTrue(logIn(phone, "new123") instanceof MainTabActivity);
	}

	@Test
	public void changePasswordFromTheAccountTab() throws Exception {
		Activity main = loggedIn("13555050004", "old123");
		Activity change = fromAccountTab(main, R.id.tvChangePassword);
		assertTrue(change instanceof ChangePasswordActivity);
		// A wrong old password must be refused and leave the password unchanged.
		type(change, R.id.etOldPassword, "bad123");
		type(change, R.id.etmima, "new123");
		type(change, R.id.etcmima, "new123");
		click(change, R.id.btncomplete);
		AppDriver.waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
		type(change, R.id.etOldPassword, "old123");
		click(change, R.id.btncomplete);
		AppDriver.waitFor(change::isFinishing, 5000);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// A successful change ends the session and returns the user to the login screen.
		assertTrue(AppDriver.waitForNext(5000) instanceof LoginActivity);
		// Each attempt runs on a fresh login screen; the old password must no longer enter.
		assertFalse(logIn("13555050004", "old123") instanceof MainTabActivity);
		assertTrue(logIn("13555050004", "new123") instanceof MainTabActivity);
	}

	@Test
	public void changeThePhoneInTwoSteps() throws Exception {
		Activity main = loggedIn("13555050005", "pass123");
		// The phone-change screen shows the stored login name masked, so the account must have
		// loaded it first.
		AppDriver.waitFor(() -> AccountManager.getInstance().getAccount().getLoginName() != null, 5000);
		Activity change = fromAccountTab(main, R.id.tvBinding_cell_phone);
		assertTrue(change instanceof ChangePhoneActivity);
		// The masked form keeps the first three and last four digits.
		assertTrue(AppDriver.screenTexts(change).contains("135****0005"));
		// Step one confirms the old phone with a code of kind 3. The switcher showing child 1
		// marks step two, which binds the new phone with kind 4.
		click(change, R.id.btnyzm);
		type(change, R.id.etyzm, captcha("13555050005", 3));
		click(change, R.id.btncomplete);
		ViewSwitcher switcher = change.findViewById(R.id.vSwitcher);
		AppDriver.waitFor(() -> switcher.getDisplayedChild() == 1, 5000);
		type(change, R.id.etphone, "13555090005");
		click(change, R.id.btnyzm);
		type(change, R.id.etyzm, captcha("13555090005", 4));
		click(change, R.id.btncomplete);
		assertTrue(AppDriver.waitForNext(5000) instanceof LoginActivity);
		assertEquals("更改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(logIn("13555090005", "pass123") instanceof MainTabActivity);
	}

	@Test
	public void logOutFromTheAccountTab() throws Exception {
		Activity main = loggedIn("13555050006", "pass123");
		click(main, R.id.bar5);
		// Listens before the logout, so the clear event is recorded.
		List<String> told = AppDriver.accountEvents();
		click(main, R.id.btnLogout);
		// The dialog's fields are read directly; pressing yes confirms the logout.
		ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定要退出登录吗？", dialog.contentView.getText().toString());
		dialog.yesView.performClick();
		// The intent is taken rather than launched, so its flags can be checked.
		Intent intent = waitForStarted();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// The login screen must replace the whole task.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
		assertTrue(main.isFinishing());
		assertNull(AccountDao.getInstance().getLoggedInAccount());
		assertTrue(told.toString(), told.contains("cleared"));
		// The merchant's ticket on the server must be cleared, so the logout reached the server.
		synchronized (store) {
			assertNull(store.account("13555050006").ticket);
		}
		// The login screen started by the logout pre-fills the last phone.
		Activity login = AppDriver.launch(LoginActivity.class, intent);
		assertEquals("13555050006", ((EditText) login.findViewById(R.id.etphone)).getText().toString());
	}

	@Test
	public void aGoneSessionLogsOutToTheLoginScreen() throws Exception {
		// The stored account carries a ticket no session was made for; the main tabs must drop it
		// and return to login.
		AppDriver.storeLoggedInAccount("B7000002", "gone");
		Activity main = AppDriver.launch(MainTabActivity.class);
		assertTrue(AppDriver.waitForNext(5000) instanceof LoginActivity);
		assertTrue(main.isFinishing());
		assertNull(AccountDao.getInstance().getLoggedInAccount());
	}

	// ------------------------------------------------------------------ rules and error paths

	@Test
	public void theRegisterScreenChecksItsFieldsAndCountsDown() throws Exception {
		Activity register = AppDriver.launch(RegisterActivity.class);
		// A seven-digit phone fails the format check before any request is sent.
		type(register, R.id.etphone, "1380000");
		click(register, R.id.btnyzm);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// Each row is the code, password, confirmation and expected toast. Each row passes the
		// earlier rules and breaks one more.
		String[][] cases = {
				{"", "abc123", "abc123", "请输入验证码"},
				{"1", "abc12", "abc12", "密码长度应为6到18位"},
				{"1", "abc12_", "abc12_", "密码格式不正确或两次输入不一致"},
				{"1", "abc123", "abc124", "密码格式不正确或两次输入不一致"}};
		for (String[] c : cases) {
			type(register, R.id.etyzm, c[0]);
			type(register, R.id.etmima, c[1]);
			type(register, R.id.etcmima, c[2]);
			click(register, R.id.btncomplete);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// With every field valid, only the unticked agreement box stops the submit.
		type(register, R.id.etcmima, "abc123");
		((CheckBox) register.findViewById(R.id.checkBox)).setChecked(false);
		click(register, R.id.btncomplete);
		assertEquals("请先阅读并同意注册协议", ShadowToast.getTextOfLatestToast());

		type(register, R.id.etphone, "13555050007");
		click(register, R.id.btnyzm);
		TextView button = register.findViewById(R.id.btnyzm);
		AppDriver.waitFor(() -> button.getText().toString().equals("60秒后重发"), 5000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30500)); // each tick is posted a second after the last ran
		// About thirty ticks have run 30.5 s after the text showed 60.
		assertEquals("30秒后重发", button.getText().toString());
		// Thirty more seconds run out the countdown, so the button is enabled again with its idle
		// text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(button.isEnabled());
		assertEquals("获取验证码", button.getText().toString());
	}

	@Test
	public void theOtherScreensCheckTheirFieldsBeforeSending() throws Exception {
		Activity login = AppDriver.launch(LoginActivity.class);
		// An empty login is refused before anything is sent.
		click(login, R.id.btnlogin);
		assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
		Activity forget = AppDriver.launch(ForgetPasswordActivity.class);
		// A number starting with 2 fails the phone check.
		type(forget, R.id.etphone, "23800000000");
		click(forget, R.id.btnyzm);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.etyzm, "1");
		type(forget, R.id.etmima, "abc123");
		// Passwords that differ only in letter case count as a mismatch.
		type(forget, R.id.etcmima, "ABC123");
		click(forget, R.id.btncomplete);
		assertEquals("密码格式不正确或两次输入不一致", ShadowToast.getTextOfLatestToast());
		Activity change = AppDriver.launch(ChangePasswordActivity.class);
		type(change, R.id.etmima, "new123");
		type(change, R.id.etcmima, "new123");
		click(change, R.id.btncomplete);
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
		// None of these refusals may start another screen.
		assertNull("no screen opened", AppDriver.next());
	}

	@Test
	public void aRefusedCodeRequestShowsTheServersMessageAndFreesTheButton() throws Exception {
		// The phone is already known to the server, so the code request is refused and the button
		// must be usable again.
		merchant("13555050008", "pass123");
		Activity register = AppDriver.launch(RegisterActivity.class);
		type(register, R.id.etphone, "13555050008");
		click(register, R.id.btnyzm);
		AppDriver.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertTrue(register.findViewById(R.id.btnyzm).isEnabled());
	}

	// ------------------------------------------------------------------ helpers

	private static void click(Activity activity, int id) {
		// Idles the main looper after each click, so posted work runs before the next step.
		activity.findViewById(id).performClick();
		AppDriver.idle();
	}

	/**
	 * Only sets the text; no looper idling follows.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private String captcha(String phone, int busyType) {
		// Polls until the store holds a code for this phone and kind, then reads it.
		AppDriver.waitFor(() -> store.lastCaptcha(phone, busyType) != null, 5000);
		return store.lastCaptcha(phone, busyType);
	}

	/**
	 * Callers that check the result hold the store lock around this call.
	 */
	private String password(String phone) {
		return store.account(phone).password;
	}

	private void merchant(String phone, String password) {
		synchronized (store) {
			Store.Merchant m = new Store.Merchant();
			m.merchantCode = "T" + phone;
			m.loginName = phone;
			// Stored in the same encrypted form that the register check expects.
			m.password = CryptoUtil.encrypt(password.getBytes());
			store.merchants.put(m.merchantCode, m);
		}
	}

	/** Logs in on a new login screen; returns the screen that shows then. */
	private static Activity logIn(String phone, String password) throws Exception {
		Activity login = AppDriver.launch(LoginActivity.class);
		type(login, R.id.etphone, phone);
		type(login, R.id.etmima, password);
		// Clears earlier toasts, so the wait below sees only this attempt's outcome.
		ShadowToast.reset();
		click(login, R.id.btnlogin);
		// Waits for either a started activity or a toast. When only a toast came, the login screen
		// itself is returned.
		AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
				|| ShadowToast.shownToastCount() > 0, 5000);
		Activity next = AppDriver.next();
		return next == null ? login : next;
	}

	private Activity loggedIn(String phone, String password) throws Exception {
		merchant(phone, password);
		return logIn(phone, password);
	}

	private static Activity fromAccountTab(Activity main, int id) throws Exception {
		// bar5 opens the account tab; the clicked entry's started activity is launched and
		// returned, or null if none.
		click(main, R.id.bar5);
		click(main, id);
		return AppDriver.next();
	}

	private static Intent waitForStarted() {
		// Peeks first so the wait consumes nothing, then takes the intent without launching it.
		AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
