/*
 * Sets up process-wide state at application start and exposes it through static accessors: the
 * application and its context, a main-thread Handler, a serial task executor, and the two server
 * base URLs. onCreate fills these fields, then starts the first-launch check and the config fetch.
 * Two seconds after start it installs the crash handler, and ten seconds after that it uploads any
 * stored crash reports. getConfig returns a placeholder until the server config arrives.
 */
package com.alvatro.business.common;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.bean.ConfigBean;
import com.alvatro.business.gallery.GalleryManager;
import com.alvatro.business.request.ConfigRequest;
import com.alvatro.business.request.ResultCallback;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.util.PrefsUtil;
import com.alvatro.business.util.SerialExecutor;

public class UhuiApplication extends Application {

	CrashHandler crashReporter;

	/**
	 * Both URLs stay null until onCreate runs, so code that reads them earlier gets null.
	 */
	static String serverUrl = null;
	static String backupServerUrl = null;

	static boolean isFirstLaunch;

	protected static UhuiApplication instance;

	protected static Context appContext;

	/**
	 * Created when the class is initialized, so posted tasks run on the looper of the thread that
	 * loads this class.
	 */
	protected static Handler mainHandler = new Handler();

	static SerialExecutor taskExecutor = new SerialExecutor();

	public static String getServerUrl() {
		return serverUrl;
	}

	public static void postOnMainThread(Runnable task) {
		mainHandler.post(task);
	}

	public static void postOnMainThreadDelayed(Runnable task, long delay) {
		mainHandler.postDelayed(task, delay);
	}

	public static String getBackupServerUrl() {
		return backupServerUrl;
	}

	public static void removeFromMainThread(Runnable task) {
		mainHandler.removeCallbacks(task);
	}

	public static UhuiApplication getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Set asynchronously by checkFirstLaunch, so it reads false until that task has run.
	 */
	public static boolean isFirstLaunch() {
		return isFirstLaunch;
	}

	public static SerialExecutor getTaskExecutor() {
		return taskExecutor;
	}

	ConfigBean config;

	public void setConfig(ConfigBean config) {
		this.config = config;
	}

	/**
	 * The stored flag defaults to true and is set to false right away, so the "1001" event is
	 * logged only on the first run after install or data wipe.
	 */
	public void checkFirstLaunch() {
		getTaskExecutor().execute(new Runnable() {

			@Override
			public void run() {
				isFirstLaunch = PrefsUtil.getBoolean(getAppContext(),
						"key_first_time", true);
				if (isFirstLaunch) {
					PrefsUtil.putBoolean(getAppContext(), "key_first_time",
							false);
					StatReporter.getInstance().logEvent("1001", "1_0_0_0_0");
				}

			}
		});
	}

	public void scheduleCrashReportUpload() {
		postOnMainThreadDelayed(new Runnable() {

			@Override
			public void run() {
				crashReporter.uploadPendingReports();
			}
		}, 1000 * 10);
	}

	public ConfigBean getConfig() {
		// A version code of 0 marks the config as not loaded. Each such call installs a fresh
		// placeholder and starts another fetch, and the callback replaces the field later.
		if (config == null || config.getVersionCode() == 0) {
			config = new ConfigBean();
			fetchConfig();
		}

		return config;
	}

	public void fetchConfig() {
		// query config from server
		ConfigRequest.queryConfig(new ResultCallback<ConfigBean>() {

			@Override
			public void onError(VolleyError error, Object request) {
			}

			@Override
			public void onSuccess(ConfigBean result, Object request,
					boolean isExpired) {
				// Errors and null results leave the placeholder in place, so the next getConfig
				// call fetches again.
				if (result != null) {
					config = result;
				}
			}
		}).enqueue();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		instance = this;

		serverUrl = "http://" + getString(R.string.uc_serv);
		backupServerUrl = "http://" + getString(R.string.uc_serv_c);

		checkFirstLaunch();
		fetchConfig();
		GalleryManager.getInstance();
		// Crashes in the first two seconds after start are not caught by CrashHandler; pending
		// reports are uploaded about twelve seconds after start.
		postOnMainThreadDelayed(new Runnable() {

			@Override
			public void run() {
				crashReporter = new CrashHandler(getAppContext());
				scheduleCrashReportUpload();
			}
		}, 2 * 1000);
	}
}
