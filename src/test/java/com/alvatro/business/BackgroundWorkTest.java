/*
 * Checks the work the app does on its own after starting: the config fetch that feeds the update
 * prompt, the usage-event reporter thread and when it uploads, crash reports saved to files and
 * sent at the next start, and the media-store scan that fills the image chooser. Each test
 * prepares the app through AppDriver against the MerchantServer store, whose fields are read and
 * changed only inside synchronized (store). restart gives a fresh start by dropping the
 * application's pending main-thread work and calling onCreate again. The default
 * uncaught-exception handler is saved before each test and restored after it, because starting the
 * app replaces it.
 */
package com.alvatro.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatro.business.activity.ImageChooseActivity;
import com.alvatro.business.activity.MainTabActivity;
import com.alvatro.business.bean.ConfigBean;
import com.alvatro.business.common.CrashHandler;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.fragment.ConfirmDialog;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.util.PrefsUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import merchantserver.MerchantServer;
import merchantserver.Store;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** What the app does by itself from its start. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {

	/**
	 * Every test checks server-side records here: the version the server advertises, the uploaded
	 * usage logs and crash logs, and the accounts' tickets.
	 */
	private final Store store = MerchantServer.start().store;
	private Thread.UncaughtExceptionHandler hostHandler;

	@Before
	public void setUp() {
		// Saved before the app starts, since starting it makes CrashHandler the default handler
		// (the crash test asserts this); tearDown puts this one back so later tests don't send
		// their failures into the app's handler.
		hostHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(hostHandler);
	}

	@Test
	public void theConfigFetchedAtStartFeedsTheUpdatePrompt() throws Exception {
		synchronized (store) {
			// The server advertises version 2 before the app starts, so the config fetched at
			// start should carry version code 2; the finally block sets it back to 1 even when an
			// assertion fails.
			store.config.androidAppVersion = "2";
		}
		try {
			AppDriver.prepare();
			// The wait reads the field directly through heldConfig so the check itself starts no
			// fetch; the logged-in account is stored only once the config has arrived.
			AppDriver.waitFor(() -> heldConfig() != null && heldConfig().getVersionCode() == 2, 5000);
			storeLoggedInAccount("B1200001");
			assertTrue(AppDriver.passSplash(AppDriver.launchLauncher()) instanceof MainTabActivity);
			// Reaching the main tabs with version 2 held must bring up the ConfirmDialog; its
			// title and body are compared exactly, including the newline between the two body
			// lines.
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
		AppDriver.prepare();
		storeLoggedInAccount("B1200002");
		assertTrue(AppDriver.passSplash(AppDriver.launchLauncher()) instanceof MainTabActivity);
		AppDriver.idle();
		StatReporter.getInstance().interrupt(); // its half-minute sleep ends now
		// Exactly one upload with this merchant code is expected, and that one body must hold both
		// events, logtype 1001 and logtype 1002, along with the test IMEI.
		AppDriver.waitFor(() -> serverLogs(store.logs, "merchantCode=B1200002").size() == 1, 10000);
		String log = serverLogs(store.logs, "merchantCode=B1200002").get(0);
		assertTrue(log, log.contains("imei=" + AppDriver.IMEI));
		assertTrue(log, log.contains("logtype=1001,f=1_0_0_0_0,time="));
		assertTrue(log, log.contains("logtype=1002,f=1_1_0_0_0,time="));
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		// The pending .sdi file must disappear once the server has accepted the upload.
		AppDriver.waitFor(() -> !new File(files, ".cm_stat5.sdi").exists(), 5000);
	}

	@Test
	public void usageStatisticsWaitForTheNetworkAndTheSendInterval() throws Exception {
		AppDriver.prepare();
		storeLoggedInAccount("B1200003");
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// The current network info is kept in online so it can be restored; with no active network
		// the woken reporter must not send.
		shadowOf(network).setActiveNetworkInfo(null);
		StatReporter reporter = StatReporter.getInstance();
		File data = new File(RuntimeEnvironment.getApplication().getFilesDir(), ".cm_stat5");
		reporter.interrupt();
		// A length above 4 means records were written past the file's 4-byte header, and
		// TIMED_WAITING means the woken reporter went back to sleep, so a round passed without an
		// upload; the zero count below confirms it.
		AppDriver.waitFor(() -> data.length() > 4 && reporter.getState() == Thread.State.TIMED_WAITING, 5000);
		assertEquals(0, serverLogs(store.logs, "merchantCode=B1200003").size());

		shadowOf(network).setActiveNetworkInfo(online);
		reporter.interrupt();
		AppDriver.waitFor(() -> serverLogs(store.logs, "merchantCode=B1200003").size() == 1, 10000);

		AppDriver.passSplash(AppDriver.launchLauncher()); // the main tabs log the day's activation
		AppDriver.idle();
		reporter.interrupt();
		AppDriver.waitFor(() -> data.length() > 4 && reporter.getState() == Thread.State.TIMED_WAITING, 5000);
		assertEquals(1, serverLogs(store.logs, "merchantCode=B1200003").size()); // the next upload is due in five minutes
		// The activation record from the main tabs stays in the data file instead of being sent.
		assertTrue(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8).contains("logtype=1002,f=1_1_0_0_0"));
	}

	@Test
	public void aLeftoverFileWithNoRecordsIsDroppedAndLaterEventsAreStillSent() throws Exception {
		AppDriver.prepare();
		Context app = RuntimeEnvironment.getApplication();
		// An interval of 0 makes every reporter round due at once, which the interrupt loop below
		// relies on.
		app.getSharedPreferences(PrefsUtil.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("key_state_time", 0).commit();
		AppDriver.prepare(); // the next start reads the interval
		storeLoggedInAccount("B1200004");
		File leftover = new File(app.getFilesDir(), ".cm_stat5.sdi");
		Files.write(leftover.toPath(), new byte[] {0, 0, 0, 4}); // its header only
		// The header-only leftover holds no records; the test passes only if it is dropped and the
		// new 1003 event still goes out as one upload.
		StatReporter reporter = StatReporter.getInstance();
		reporter.logEvent("1003", "10_0_0_0_0");
		// Interrupting inside the condition wakes the reporter on every poll, so it can't stay
		// asleep between checks.
		AppDriver.waitFor(() -> {
			reporter.interrupt(); // each round is due at once
			return serverLogs(store.logs, "merchantCode=B1200004").size() == 1;
		}, 10000);
	}

	@Test
	public void aCrashIsSavedAndItsNewestReportIsSentAtTheNextStart() throws Exception {
		AppDriver.prepare();
		// CrashHandler is expected to be the default handler once two seconds of main-looper time
		// have passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		String mark = "boom" + System.nanoTime();
		// Both crashes carry one random mark so the server-side search later finds only this
		// test's reports, and the -old and -new suffixes tell them apart.
		crash(new IllegalStateException(mark + "-old"));
		long firstCrash = System.currentTimeMillis();
		AppDriver.waitFor(() -> System.currentTimeMillis() > firstCrash, 1000); // reports are named by the millisecond
		crash(new IllegalStateException(mark + "-new"));
		// The crash must end in a kill of the app's process, which ShadowProcess records without
		// ending the JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		File crashDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash");
		String[] names = crashDir.list();
		// Sorting puts the two file names in time order, so names[1] is the report of the -new
		// crash.
		Arrays.sort(names);
		assertEquals(2, names.length);
		// The report format checked: it starts with time=, has the IMEI followed by a comma, and
		// has the error message followed by <br/>.
		String newest = new String(Files.readAllBytes(new File(crashDir, names[1]).toPath()), StandardCharsets.UTF_8);
		assertTrue(newest, newest.startsWith("time="));
		assertTrue(newest, newest.contains("imei=" + AppDriver.IMEI + ","));
		assertTrue(newest, newest.contains("error=" + mark + "-new<br/>"));

		restart();
		// Twelve seconds of looper time let the new start's delayed work run; only the newest
		// report may reach the server, and afterwards the crash folder must be empty.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		AppDriver.waitFor(() -> serverLogs(store.crashLogs, mark).size() == 1, 10000);
		assertTrue(serverLogs(store.crashLogs, mark).get(0).contains("error=" + mark + "-new<br/>"));
		AppDriver.waitFor(() -> crashDir.list().length == 0, 5000);
		// Checked after the folder is empty, so a later upload of the older report, which shares
		// the mark, would still be caught.
		assertEquals(1, serverLogs(store.crashLogs, mark).size());
	}

	@Test
	public void theGalleryScanAtStartFillsTheImageChoosersFolders() throws Exception {
		// Only this test mounts external storage; the last test leaves it in its default state and
		// expects the no-pictures toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppDriver.prepare();
		photo("DCIM/Camera", "IMG_001.jpg", "image/jpeg");
		photo("Pictures/Screenshots", "SHOT_001.png", "image/png");
		photo("DCIM/Camera", "IMG_002.jpg", "image/jpeg");
		// Four photos go in, but the expected counts leave the gif out: three in all, two in
		// Camera, one in Screenshots.
		photo("Pictures/Gifs", "a.gif", "image/gif");
		restart(); // this start's scan finds the photos
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageChooseActivity.class).putExtra("num", 0);
		Activity chooser = AppDriver.launch(ImageChooseActivity.class, intent);
		TextView total = (TextView) chooser.findViewById(R.id.id_total_count);
		AppDriver.waitFor(() -> "3张".equals(total.getText().toString()), 10000);
		// The bottom bar opens the folder popup; its rows are built through the adapter with
		// getView, so every row is read, not only those laid out.
		chooser.findViewById(R.id.id_bottom_ly).performClick();
		AppDriver.idle();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView list = (ListView) popup.findViewById(R.id.listview);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts(list.getAdapter().getView(i, null, list), rows);
			rows.append('|');
		}
		// Each row gives its visible texts, each followed by a space, then a '|'; e.g. the Camera
		// row gives "Camera 2 |". The all-pictures row comes first, then the folders.
		assertEquals("所有图片 3 |Camera 2 |Screenshots 1 |", rows.toString());
	}

	@Test
	public void withTheCardNotMountedTheChooserFindsNoPictures() throws Exception {
		AppDriver.prepare();
		photo("DCIM/Camera", "IMG_001.jpg", "image/jpeg");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageChooseActivity.class).putExtra("num", 0);
		AppDriver.launch(ImageChooseActivity.class, intent);
		// Without setExternalStorageState the storage stays in its default state, and the chooser
		// reports no pictures even though a photo is in the media store.
		assertEquals("没有找到图片", ShadowToast.getTextOfLatestToast());
	}

	/** The process dies (its pending main-thread work is gone) and the app starts again. */
	private static void restart() throws Exception {
		// mainHandler is a static field (read with get(null)); clearing its callbacks and messages
		// drops the earlier start's queued work before the new start.
		Field handler = UhuiApplication.class.getDeclaredField("mainHandler");
		handler.setAccessible(true);
		((Handler) handler.get(null)).removeCallbacksAndMessages(null);
		AppDriver.prepare();
		// onCreate runs again on the same application object, so the start-time work such as the
		// gallery scan and the crash upload runs a second time.
		RuntimeEnvironment.getApplication().onCreate();
	}

	/**
	 * Counts every photo inserted in this JVM; the pre-increment gives each new photo a strictly
	 * larger DATE_MODIFIED.
	 */
	private static int photos;

	/** A picture saved into the phone's media store, as its camera or screenshot tool does. */
	private static void photo(String folder, String name, String mimeType) throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
		values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
		values.put(MediaStore.Images.Media.DATE_MODIFIED, ++photos);
		// The insert makes only the media-store row; its DATA column gives the file path, where a
		// real 64x48 image is written in the format named by the extension, e.g. IMG_001.jpg gives
		// jpg.
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (Cursor row = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			row.moveToFirst();
			File file = new File(row.getString(0));
			// The folder path, such as DCIM/Camera, need not exist yet.
			file.getParentFile().mkdirs();
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), name.substring(name.indexOf('.') + 1), file);
		}
	}

	/** The phone holds a logged-in account from an earlier run, and the server knows its ticket. */
	private static void storeLoggedInAccount(String merchantCode) {
		// The ticket stored on the phone is the one the server holds for this merchant code, so
		// the app's requests under the stored account match a server session.
		AppDriver.storeLoggedInAccount(merchantCode, AppDriver.serverMerchant(merchantCode, null, null).ticket);
	}

	private List<String> serverLogs(List<String> bodies, String part) {
		synchronized (store) {
			// The filter runs while holding the store's monitor, the lock every test here takes
			// before touching the store, so the list is read between changes made under it.
			return bodies.stream().filter(body -> body.contains(part)).collect(Collectors.toList());
		}
	}

	/** The config the app holds, read without getConfig(), which would start a fetch of its own. */
	private static ConfigBean heldConfig() {
		try {
			Field config = UhuiApplication.class.getDeclaredField("config");
			config.setAccessible(true);
			// Reflection reads the private instance field; null means no config has arrived yet,
			// which the config test's wait allows for.
			return (ConfigBean) config.get(UhuiApplication.getInstance());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** An uncaught exception on a worker thread; the host keeps the test's process alive. */
	private static void crash(RuntimeException fault) throws InterruptedException {
		// checkPermission allows everything, so only exit is refused: if the handler calls
		// System.exit, a SecurityException is thrown instead of ending the test JVM.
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
				// Thrown on a new thread, the fault goes uncaught to the default handler; join
				// waits for that handler to finish before the manager is removed.
				throw fault;
			});
			thread.start();
			thread.join();
		} finally {
			// Removed in finally, so later code can exit normally even if the crash throws.
			System.setSecurityManager(null);
		}
	}

	private static void texts(View view, StringBuilder out) {
		// Collects texts depth-first in child order, skipping views that are not visible; each
		// text is followed by one space.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.append(((TextView) view).getText()).append(' ');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
