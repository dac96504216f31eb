/*
 * Static helpers for device and app facts, a QR bitmap builder, keyboard hiding and crash
 * directories. The version code, version name and a generated install id are cached in static
 * fields after the first successful lookup, so later calls skip the PackageManager and
 * preferences. getUid reads the id that createUid stores through PrefsUtil under the key "uid",
 * and creates one only when none exists. hasVersionChanged compares the version code kept in the
 * application config against getVersionCode.
 */
package com.alvatro.business.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.alvatro.business.common.UhuiApplication;

import java.io.File;
import java.util.Hashtable;
import java.util.UUID;

@SuppressLint("NewApi")
public class AppUtil {
    /**
     * Zero means not loaded yet, so getVersionCode retries the package lookup for as long as this
     * stays zero.
     */
    static int cachedVersionCode = 0;
    static String cachedVersionName = null;
    /**
     * Shared by getUid; null until the first call reads or creates the id.
     */
    static String cachedUid = null;


    /**
     * Encodes the text as UTF-8 into a QR module matrix of the requested size, then copies it
     * pixel by pixel into an ARGB bitmap: set modules become opaque black and the rest opaque
     * white. Returns null for empty text or when encoding throws WriterException.
     */
    public static Bitmap createQrBitmap(String text, int width, int height) {
        try {
            if (text == null || "".equals(text) || text.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major buffer: pixel (x, y) sits at y * width + x, so x=3, y=2 in a 100-wide
            // image is index 203.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y))
                        pixels[y * width + x] = 0xff000000;
                    else
                        pixels[y * width + x] = 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Builds "0000" + a random UUID + the current time in milliseconds, then stores it under "uid"
     * so getUid finds it on later calls; cachedUid is not touched here.
     */
    public static String createUid(Context cxt) {
        String uidHeader = "0000";
        String uid = uidHeader + UUID.randomUUID().toString() + System.currentTimeMillis();
        PrefsUtil.putString(cxt, "uid", uid);
        return uid;
    }

    /**
     * Uses the given view's window token, or the focused view's when v is null; does nothing when
     * neither exists. Any exception is printed and swallowed.
     */
    public static void hideKeyboard(Activity act, View v) {
        try {
            if (v != null) {
                InputMethodManager inputManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else if (act.getCurrentFocus() != null) {
                InputMethodManager inputManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A package counts as installed when a context can be created for it; an empty name or
     * NameNotFoundException gives false.
     */
    public static boolean isPackageInstalled(Context context, String pkg) {
        boolean installed = false;
        if (!TextUtils.isEmpty(pkg)) {
            try {
                Context otherContext = context.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY);
                if (otherContext != null) {
                    installed = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return installed;
    }

    /**
     * Lookup order is static cache, then preferences, then a new id, so the first caller fixes the
     * id for the rest of the process.
     */
    public static String getUid(Context cxt) {
        if (cachedUid != null) {
            return cachedUid;
        } else {
            cachedUid = PrefsUtil.getString(cxt, "uid");
            if (cachedUid == null) {
                cachedUid = createUid(cxt);
            }
            return cachedUid;
        }
    }

    /**
     * True only when the config holds a positive stored version code that differs from the running
     * one; a stored 0 reports no change.
     */
    public static boolean hasVersionChanged() {
        return UhuiApplication.getInstance().getConfig().getVersionCode() > 0
                && UhuiApplication.getInstance().getConfig().getVersionCode() != AppUtil.getVersionCode(UhuiApplication.getAppContext());
    }

    /**
     * Returns null when the telephony lookup throws, for example without the needed permission.
     */
    public static String getDeviceId(Context cxt) {
        String deviceId = null;
        try {
            final TelephonyManager tm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
        }
        return deviceId;
    }

    /**
     * Returns null when there is no WiFi service, no connection info, or the call throws.
     */
    public static String getMacAddress(Context cxt) {
        try {
            WifiManager wifi = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = (wifi == null) ? null : wifi.getConnectionInfo();
            if (info != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike getDeviceId, exceptions from this call reach the caller.
     */
    public static String getSubscriberId(Context cxt) {
        final TelephonyManager tm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
    }

    /**
     * When the package lookup fails the cache stays 0, so this returns 0 and tries again next
     * time.
     */
    public static int getVersionCode(Context cxt) {
        if (cachedVersionCode != 0) {
            return cachedVersionCode;
        } else {
            try {
                PackageInfo packageInfo = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                cachedVersionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return cachedVersionCode;
        }
    }

    /**
     * Only a successful lookup is cached; on failure this returns null and the next call tries
     * again.
     */
    public static String getVersionName(Context cxt) {
        if (cachedVersionName != null) {
            return cachedVersionName;
        } else {
            String versionName = null;
            try {
                PackageInfo packageInfo = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                versionName = packageInfo.versionName;
                cachedVersionName = versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return versionName;
        }
    }

    /**
     * Both crash-directory getters create their folder under the internal files directory and
     * return it without checking the mkdirs result.
     */
    public static File getCrashDir(Context cxt) {
        File tempDir = new File(cxt.getFilesDir(), "crash");
        tempDir.mkdirs();
        return tempDir;
    }

    public static File getJniCrashDir(Context cxt) {
        File tempDir = new File(cxt.getFilesDir(), "jnicrash");
        tempDir.mkdirs();
        return tempDir;
    }
}
