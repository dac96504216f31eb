/*
 * Picks where cache files live: the external app cache directory when external storage is usable,
 * otherwise the internal cache directory; getDiskCacheFile combines getExternalCache with the
 * API-level checks below.
 */
package com.alvatro.business.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * 缓存目录工具类
 */
public class CacheDirUtil {

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static File getExternalCache(Context context) {
        final File extCacheDir;
        if (isFroyoOrLater()) {
            extCacheDir = context.getExternalCacheDir();
        } else {
            // Before API 8 there is no getExternalCacheDir, so the same per-package cache path is
            // built by hand under the external storage root.
            final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
            extCacheDir=new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
        }
        return extCacheDir;
    }
	
    
    public static File getDiskCacheFile(Context context,String fileName){
    	
    	final File extCacheFile = getExternalCache(context);
        // A null external directory always falls back to the internal cache; otherwise the
        // external path wins when storage is mounted or not removable, e.g. an unmounted removable
        // card gives the internal path.
        final String cachePath =
        		extCacheFile != null
                ? Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !CacheDirUtil.isExternalStorageRemovable()
                ? extCacheFile.getPath() : context.getCacheDir().getPath()
                : context.getCacheDir().getPath();
        return new File(cachePath + File.separator + fileName);
    }
    
    public static boolean isFroyoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
    
    public static boolean isGingerbreadOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
    
    
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean isExternalStorageRemovable() {
        if (isGingerbreadOrLater()) {
            return Environment.isExternalStorageRemovable();
        }
        // Older releases cannot answer this, so storage counts as removable and only the mounted
        // check decides.
        return true;
    }
}
