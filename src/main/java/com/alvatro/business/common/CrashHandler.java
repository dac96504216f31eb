/*
 * Records uncaught crashes to files and later uploads them to the server. The constructor installs
 * the handler as the process-wide default, so a crash runs uncaughtException, which writes one
 * timestamped ".stacktraces" file and kills the process. On a later run, uploadPendingReports
 * works on a pool thread and scans two directories: the Java crash directory and the JNI crash
 * directory. For each directory that has reports, only the newest file is sent, as a
 * CrashLogRequest whose result comes back to onSuccess or onError, and then every report file in
 * that directory is deleted.
 */
package com.alvatro.business.common;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.view.Display;
import android.view.WindowManager;

import com.android.volley.VolleyError;
import com.alvatro.business.request.CrashLogRequest;
import com.alvatro.business.request.ResultCallback;
import com.alvatro.business.util.AppUtil;
import com.alvatro.business.util.ChannelUtil;
import com.alvatro.business.util.FileUtil;
import com.alvatro.business.util.LogUtil;
import com.alvatro.business.util.NetworkUtil;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.util.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class CrashHandler implements ResultCallback,
		Thread.UncaughtExceptionHandler {

	/**
	 * Used for system services, device details, the crash directories and the upload request, so
	 * it must stay valid for the life of the process.
	 */
	Context context;

	public CrashHandler(Context context) {
		this.context = context;
		// Replaces any previously installed default handler; constructing a second instance would
		// take over again.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Builds the message text, then every frame of the throwable, then the frames of its direct
	 * cause, each ended by "<br/>"; the cause's own message and any deeper causes are not
	 * included.
	 */
	private String getStackTraceText(Throwable ex) {
		StringBuilder data = new StringBuilder();
		data.append("error=").append(ex.getMessage()).append("<br/>");
		StackTraceElement[] stackTrace = ex.getStackTrace();
		if (stackTrace != null && stackTrace.length > 0) {
			for (int i = 0; i < stackTrace.length; i++) {
				data.append(stackTrace[i].toString()).append("<br/>");
			}
		}

		Throwable cause = ex.getCause();
		if (cause != null) {
			StackTraceElement[] causeTrace = cause.getStackTrace();
			if (causeTrace != null && causeTrace.length > 0) {
				for (int i = 0; i < causeTrace.length; i++) {
					data.append(causeTrace[i].toString()).append("<br/>");
				}
			}
		}

		return data.toString();
	}

	private void deleteFiles(File[] files) {
		for (File f : files) {
			f.delete();
		}
	}

	/**
	 * Files are deleted right after the upload is enqueued, without waiting for its callback, so a
	 * report whose upload fails is not retried.
	 */
	private void processCrashFiles(File[] files, boolean isJni) {
		if (files != null && files.length > 0) {
			prepareAndUpload(files, isJni);
			deleteFiles(files);
		}
	}

	/**
	 * Keeps only names ending in ".stacktraces". This matches the names saveCrashLog writes; other
	 * files in the directory are ignored.
	 */
	private File[] listCrashFiles(File crashDir) {
		final String suffix = ".stacktraces";
		File[] files = crashDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(suffix);
			}
		});

		return files;
	}

	/**
	 * Produces comma-separated "key=value" pairs; the model entry also carries the default display
	 * size, for example "model=X|1080x1920,".
	 */
	private String getDeviceInfo() {
		StringBuilder report = new StringBuilder();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		report.append("model=").append(Build.MODEL).append("|")
				.append(display.getWidth()).append('x')
				.append(display.getHeight()).append(',');
		report.append("rom=").append(Build.VERSION.RELEASE).append(',');
		report.append("net=").append(NetworkUtil.getNetworkType(context))
				.append(',');
		report.append("app=").append(ChannelUtil.getChannel()).append(',');
		report.append("version=").append(AppUtil.getVersionName(context))
				.append(',');
		report.append("imei=").append(AppUtil.getDeviceId(context))
				.append(',');
		report.append("debug=").append("2").append(',');

		return report.toString();
	}

	/**
	 * Runs inside the crashing process, so every failure is swallowed; if writing fails, the crash
	 * is simply not recorded.
	 */
	private void saveCrashLog(Throwable ex) {
		FileOutputStream fos = null;
		try {
			Date now = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			StringBuilder msg = new StringBuilder();
			msg.append("time=").append(sdf.format(now)).append(",");
			msg.append(getDeviceInfo());
			msg.append(getStackTraceText(ex));
			// The epoch-millisecond name lets prepareAndUpload find the newest report by sorting
			// names.
			String filename = System.currentTimeMillis() + ".stacktraces";
			File file = new File(AppUtil.getCrashDir(context), filename);
			fos = new FileOutputStream(file);
			fos.write(msg.toString().getBytes("utf-8"));
		} catch (Exception e) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e1) {
				}
			}
		}
	}

	private void prepareAndUpload(File[] reports, boolean isJni) {
		// Sorts names in descending order so index 0 is the newest; names built from millisecond
		// timestamps of equal length sort the same as the times.
		Arrays.sort(reports, new Comparator<File>() {
			@Override
			public int compare(File o1, File o2) {
				return -o1.getName().compareTo(o2.getName());
			}
		});

		File lastReport = reports[0];
		String stackData = FileUtil.readTextFile(lastReport);
		// JNI reports are raw text, so they get the same time and device prefix as Java reports,
		// and their "\n at " frame breaks become "<br/>".
		if (isJni) {
			Date now = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			StringBuilder msg = new StringBuilder();
			msg.append("time=").append(sdf.format(now)).append(",");
			msg.append(getDeviceInfo());
			msg.append("error=").append(stackData.replace("\n at ",
					"<br/>"));
			stackData = msg.toString();
		}
		uploadReport(stackData);
	}

	/**
	 * Empty content is not uploaded; the caller still deletes the files.
	 */
	private void uploadReport(String stackData) {
		if (StringUtils.isEmpty(stackData)) {
			return;
		}
		LogUtil.logWarning(stackData);

		CrashLogRequest.createCrashLog(context, stackData, this).enqueue();
	}

	public void uploadPendingReports() {
		ThreadPool.EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				File crashDir = AppUtil.getCrashDir(context);
				File[] reportFiles = listCrashFiles(crashDir);
				processCrashFiles(reportFiles, false);

				crashDir = AppUtil.getJniCrashDir(context);
				reportFiles = listCrashFiles(crashDir);
				processCrashFiles(reportFiles, true);

			}
		});
	}

	@Override
	public void onError(VolleyError error, Object baseRequest) {
		error.printStackTrace();
	}

	@Override
	public void onSuccess(Object result, Object baseRequest, boolean isExpired) {
		if (baseRequest instanceof CrashLogRequest) {
			// The cast assumes a CrashLogRequest result is an Integer status; only 200 is logged.
			if ((Integer) result == 200) {
				LogUtil.log("Upload error reporter success!!!");
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace(System.err);
		saveCrashLog(ex);
		// Killing the process right after saving ends the app immediately, whatever other handler
		// was installed before.
		Process.killProcess(Process.myPid());
		System.exit(0);
	}
}
