package com.alvatro.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatro.business.activity.ImageChooseActivity;
import com.alvatro.business.activity.MainTabActivity;
import com.alvatro.business.bean.AccountBean;
import com.alvatro.business.common.CrashHandler;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.db.AccountDao;
import com.alvatro.business.fragment.ConfirmDialog;
import com.alvatro.business.stat.StatReporter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import merchantserver.MerchantServer;
import merchantserver.Store;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * What the app does by itself from its start. The application is created lazily, so each test
 * prepares the phone and the server first and then starts the app, as a process start would.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BackgroundWorkTest {

	private final Store store = MerchantServer.start().store;
	private Thread.UncaughtExceptionHandler hostHandler;

	@Before
	public void setUp() {
		hostHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(hostHandler);
	}

	@Test
	public void theConfigFetchedAtStartFeedsTheUpdatePrompt() throws Exception {
		synchronized (store) {
			store.config.androidAppVersion = "2";
		}
		try {
			AppDriver.prepare();
			storeLoggedInAccount("B1200001");
			assertTrue(AppDriver.passSplash(AppDriver.launchLauncher()) instanceof MainTabActivity);
			AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog, 10000);
			ConfirmDialog prompt = (ConfirmDialog) ShadowDialog.getLatestDialog();
			assertEquals("发现新版本", prompt.titleView.getText().toString());
			assertEquals("修复已知问题\n优化使用体验", prompt.contentView.getText().toString());
		} finally {
			synchronized (store) {
				store.config.androidAppVersion = "1";
			}
		}
	}

	@Test
	public void usageEventsAreSentWhenDueAndTheFileIsRemovedAfterA200() throws Exception {
		Field started = StatReporter.class.getDeclaredField("started");
		started.setAccessible(true);
		started.set(null, false); // this start's reporter thread is the process's only one
		AppDriver.prepare();
		storeLoggedInAccount("B1200002");
		assertTrue(AppDriver.passSplash(AppDriver.launchLauncher()) instanceof MainTabActivity);
		AppDriver.idle();
		StatReporter.getInstance().interrupt(); // its half-minute sleep ends now
		AppDriver.waitFor(() -> serverLog(store.logs, "merchantCode=B1200002") != null, 10000);
		String log = serverLog(store.logs, "merchantCode=B1200002");
		assertTrue(log, log.contains("imei=" + AppDriver.IMEI));
		assertTrue(log, log.contains("logtype=1001,f=1_0_0_0_0,time="));
		assertTrue(log, log.contains("logtype=1002,f=1_1_0_0_0,time="));
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		AppDriver.waitFor(() -> !new File(files, ".cm_stat5.sdi").exists(), 5000);
	}

	@Test
	public void aCrashIsSavedAndItsNewestReportIsSentAtTheNextStart() throws Exception {
		AppDriver.prepare();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		String mark = "boom" + System.nanoTime();
		crash(new IllegalStateException(mark + "-old"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		crash(new IllegalStateException(mark + "-new"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		File crashDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash");
		String[] names = crashDir.list();
		Arrays.sort(names);
		assertEquals(2, names.length);
		String newest = new String(Files.readAllBytes(new File(crashDir, names[1]).toPath()), StandardCharsets.UTF_8);
		assertTrue(newest, newest.startsWith("time="));
		assertTrue(newest, newest.contains("imei=" + AppDriver.IMEI + ","));
		assertTrue(newest, newest.contains("error=" + mark + "-new<br/>"));

		// The process died: its pending main-thread work is gone. The next start follows.
		Field handler = UhuiApplication.class.getDeclaredField("mainHandler");
		handler.setAccessible(true);
		((Handler) handler.get(null)).removeCallbacksAndMessages(null);
		AppDriver.prepare();
		RuntimeEnvironment.getApplication().onCreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		AppDriver.waitFor(() -> serverLog(store.crashLogs, mark) != null, 10000);
		assertTrue(serverLog(store.crashLogs, mark).contains("error=" + mark + "-new<br/>"));
		AppDriver.waitFor(() -> crashDir.list().length == 0, 5000);
		synchronized (store) {
			assertEquals(1, store.crashLogs.stream().filter(body -> body.contains(mark)).count());
		}
	}

	@Test
	public void theGalleryScanAtStartFillsTheImageChoosersFolders() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStore media = new MediaStore();
		ShadowContentResolver.registerProviderInternal("media", media);
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		File shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
		media.add(new File(camera, "IMG_001.jpg"), "jpg", "image/jpeg", 100);
		media.add(new File(shots, "SHOT_001.png"), "png", "image/png", 200);
		media.add(new File(camera, "IMG_002.jpg"), "jpg", "image/jpeg", 300);
		media.add(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "a.gif"),
				"gif", "image/gif", 400);

		AppDriver.prepare(); // the app starts and scans
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageChooseActivity.class).putExtra("num", 0);
		Activity chooser = AppDriver.launch(ImageChooseActivity.class, intent);
		TextView total = (TextView) chooser.findViewById(R.id.id_total_count);
		AppDriver.waitFor(() -> "3张".equals(total.getText().toString()), 10000);
		chooser.findViewById(R.id.id_bottom_ly).performClick();
		AppDriver.idle();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView list = (ListView) popup.findViewById(R.id.listview);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts(list.getAdapter().getView(i, null, list), rows);
			rows.append('|');
		}
		assertEquals("所有图片 3 |Camera 2 |Screenshots 1 |", rows.toString());
	}

	/** The phone holds a logged-in account from an earlier run, and the server knows its ticket. */
	private void storeLoggedInAccount(String merchantCode) throws Exception {
		Store.Merchant merchant = new Store.Merchant();
		merchant.merchantCode = merchantCode;
		merchant.ticket = "ticket-" + merchantCode;
		Store.Session session = new Store.Session();
		session.ticket = merchant.ticket;
		session.merchantCode = merchantCode;
		synchronized (store) {
			store.merchants.put(merchantCode, merchant);
			store.sessions.put(session.ticket, session);
		}
		AccountBean account = new AccountBean();
		account.setMerchantCode(merchantCode);
		account.setTicket(merchant.ticket);
		account.setStatus(1);
		AccountDao.getInstance().insertAccount(account);
		// The account manager the start built read the database before the row was put there.
		Field instance = Class.forName("com.alvatro.business.account.AccountManager").getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private String serverLog(java.util.List<String> bodies, String part) {
		synchronized (store) {
			return bodies.stream().filter(body -> body.contains(part)).findFirst().orElse(null);
		}
	}

	/** An uncaught exception on a worker thread; the host keeps the test's process alive. */
	private static void crash(RuntimeException fault) throws InterruptedException {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("the process is killed");
			}
		});
		try {
			Thread thread = new Thread(() -> {
				throw fault;
			});
			thread.start();
			thread.join();
		} finally {
			System.setSecurityManager(null);
		}
	}

	private static void texts(View view, StringBuilder out) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.append(((TextView) view).getText()).append(' ');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The phone's media store: one row per picture file, as the media scanner keeps them. */
	public static class MediaStore extends ContentProvider {
		private final SQLiteDatabase db = SQLiteDatabase.create(null);

		public MediaStore() {
			db.execSQL("create table images (_id integer primary key, _data text, mime_type text, date_modified integer)");
		}

		void add(File file, String format, String mimeType, long modified) throws Exception {
			file.getParentFile().mkdirs();
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), format, file);
			ContentValues row = new ContentValues();
			row.put("_data", file.getAbsolutePath());
			row.put("mime_type", mimeType);
			row.put("date_modified", modified);
			db.insert("images", null, row);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return db.query("images", projection, selection, args, null, null, order);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
