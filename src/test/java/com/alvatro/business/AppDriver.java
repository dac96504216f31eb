/*
 * Puts the app into a fresh-process state and drives its screens under Robolectric. prepare drains
 * the app's serial task executor, clears static singletons by reflection, starts MerchantServer
 * and gives the emulated phone an IMEI, then drains the executor again. launch, next and
 * waitForNext turn intents the app started into running activities. waitFor and step advance the
 * main looper in 10 ms slices with real sleeps, so other threads can progress. Text collection and
 * screenshots walk the window's view tree.
 */
package com.alvatro.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import com.android.volley.RequestQueue;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.bean.AccountBean;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.db.AccountDao;
import com.alvatro.business.listener.AccountListener;

import merchantserver.MerchantServer;
import merchantserver.Store;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test-side host: starts the server replacement, gives the emulated phone an IMEI, drives screens. */
public final class AppDriver {

	public static final String IMEI = "860000000000001";

	/**
	 * Captured when the class loads, before any app start installs its own handler, so each reset
	 * can put it back.
	 */
	private static final Thread.UncaughtExceptionHandler JVM_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

	private AppDriver() {
	}

	/**
	 * The host's part: the server replacement runs before the phone creates the application
	 * (robolectric.properties makes that lazy), and the phone has an IMEI as the target phones do.
	 * It returns once the work the start queued on the app's task executor has run.
	 */
	public static void prepare() {
		// Drains work still queued from the previous test before its singletons are dropped.
		awaitTaskExecutor();
		resetSingletons();
		MerchantServer.start();
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		// Second drain: work queued by this start has run by the time prepare returns.
		awaitTaskExecutor();
	}

	/** Waits until the app's serial task executor has run what was handed to it. */
	public static void awaitTaskExecutor() {
		// Queues a latch countdown behind everything already submitted. Because the executor is
		// serial, a count of 0 means the earlier tasks have finished. After 5 s, waitFor throws an
		// AssertionError.
		CountDownLatch done = new CountDownLatch(1);
		UhuiApplication.getTaskExecutor().execute(done::countDown);
		waitFor(() -> done.getCount() == 0, 5000);
	}

	/** A merchant the server knows, with a live session under the ticket "ticket-" + its code. */
	public static Store.Merchant serverMerchant(String merchantCode, String phone, String password) {
		Store store = MerchantServer.start().store;
		Store.Merchant merchant = new Store.Merchant();
		merchant.merchantCode = merchantCode;
		merchant.loginName = phone;
		// The password is stored as passed, without encryption.
		merchant.password = password;
		// Merchant and session share the ticket, so the session maps it back to this merchant's
		// code. Both maps change under one lock.
		merchant.ticket = "ticket-" + merchantCode;
		Store.Session session = new Store.Session();
		session.ticket = merchant.ticket;
		session.merchantCode = merchantCode;
		synchronized (store) {
			store.merchants.put(merchantCode, merchant);
			store.sessions.put(session.ticket, session);
		}
		return merchant;
	}

	/**
	 * Robolectric gives each test a new application but keeps the app's static singletons; they
	 * are dropped so that each test starts as a freshly started process would.
	 */
	private static void resetSingletons() {
		// The app's crash handler, installed 2 s after a start, ends the process; a new test is a new process.
		Thread.setDefaultUncaughtExceptionHandler(JVM_HANDLER);
		// Each class is loaded by name and its static instance field is set to null. A name
		// without such a field makes the lookup throw, which is rethrown as RuntimeException.
		String[] holders = {"account.AccountManager", "common.RequestQueueManager", "gallery.GalleryManager",
				"storage.DataStore", "stat.StatReporter", "db.AccountDao", "db.AccountDbHelper"};
		try {
			for (String holder : holders) {
				Field field = Class.forName("com.alvatro.business." + holder).getDeclaredField("instance");
				field.setAccessible(true);
				Object old = field.get(null);
				// The old request queue is cancelled and stopped before its holder is cleared.
				if (old != null && holder.endsWith("RequestQueueManager")) {
					Field queue = old.getClass().getDeclaredField("queue");
					queue.setAccessible(true);
					((RequestQueue) queue.get(old)).cancelAll(request -> true); // a late reply reaches no later test
					((RequestQueue) queue.get(old)).stop();
				}
				if (old != null && holder.endsWith("StatReporter")) {
					// The old reporter's thread keeps looping; as if always uploading, it sends no more.
					Field uploading = old.getClass().getDeclaredField("uploading");
					uploading.setAccessible(true);
					uploading.set(old, true);
				}
				field.set(null, null);
			}
			// StatReporter's static started flag is reset as well as its instance.
			Field started = Class.forName("com.alvatro.business.stat.StatReporter").getDeclaredField("started");
			started.setAccessible(true);
			started.set(null, false);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The phone holds a logged-in account from an earlier run; the app reads it afresh, as a start would. */
	public static void storeLoggedInAccount(String merchantCode, String ticket) {
		// Writes the account with status 1 straight through the DAO, then drops the cached account
		// manager.
		AccountBean account = new AccountBean();
		account.setMerchantCode(merchantCode);
		account.setTicket(ticket);
		account.setStatus(1);
		AccountDao.getInstance().insertAccount(account);
		resetAccountManager();
	}

	/** What the account manager tells its listeners from now on: "updated" with the logo, or "cleared". */
	public static List<String> accountEvents() {
		// CopyOnWriteArrayList lets the test read the list while listeners add to it.
		List<String> events = new CopyOnWriteArrayList<String>();
		AccountManager.getInstance().registerObserver(new AccountListener() {
			public void onAccountLoaded(AccountBean account) {}
			public void onAccountUpdated(AccountBean account) { events.add("updated " + account.getLogoImage()); }
			public void onAccountCleared(AccountBean account) { events.add("cleared"); }
		});
		return events;
	}

	/** The account manager reads the stored account again, as at the next start. */
	public static void resetAccountManager() {
		try {
			Field instance = AccountManager.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup creates, starts, resumes and shows the activity; idle then runs what those steps
		// posted.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle();
		return controller.get();
	}

	/** Launches the manifest's launcher activity, as the phone's home screen does. */
	public static Activity launchLauncher() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		// The manifest's launcher activity; its class is loaded by name so it can be built.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return launch(type, intent);
	}

	/** Runs the main looper and lets background threads work, until the condition holds. */
	public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
		// Wall-clock deadline. Each step advances looper time and real time by 10 ms, and a
		// condition already true returns without stepping.
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			step();
		}
	}

	public static void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity that the app started, launched as the system would; null if none. */
	public static Activity next() throws ClassNotFoundException {
		// This consumes the intent; an intent without a component yields null and is still
		// consumed.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return launch(type, intent);
	}

	/** Waits until the app starts another activity of its own, and launches it. */
	public static Activity waitForNext(long timeoutMillis) throws ClassNotFoundException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			// Peeking leaves the intent for next to consume and launch.
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			if (intent != null) {
				return next();
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no activity started");
			}
			step();
		}
	}

	/**
	 * Waits for the splash to hand over: on a first install the user pages through the guide and
	 * swipes on its last page; later the single splash ends by itself.
	 */
	public static Activity passSplash(Activity splash) throws ClassNotFoundException {
		ViewSwitcher switcher = (ViewSwitcher) splash.findViewById(R.id.vsSplash);
		// Guide shown (child 0): move to the last page and send a DOWN and one leftward MOVE to
		// every child page.
		if (switcher.getDisplayedChild() == 0) {
			ViewPager pager = (ViewPager) splash.findViewById(R.id.vpSplash_page);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			idle();
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0));
				page.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 200, 300, 0));
			}
		}
		return waitForNext(5000);
	}

	/** The texts of the visible text views on the activity's screen, one a line. */
	public static String screenTexts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collectTexts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collectTexts(View view, StringBuilder out) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into a PNG file (needs the NATIVE graphics mode). */
	public static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A window not yet laid out is drawn at 480 by 800.
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Creates missing folders; the PNG is written at quality 100.
		file.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
	}
}
