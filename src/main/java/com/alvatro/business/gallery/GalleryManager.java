/*
 * Keeps one process-wide cache of local JPEG and PNG image paths and the folders that hold them,
 * and tells registered ImageListener observers when the cache changes. Each getInstance call asks
 * for a background ScanTask; the first one comes through the constructor. The task replaces the
 * cached lists and then posts a ScanNotifyTask, which calls notifyImagesLoaded. notifyCurrent
 * replays the cached lists without scanning.
 */
package com.alvatro.business.gallery;

import android.database.Observable;
import android.os.Environment;

import com.alvatro.business.bean.ImageFloderBean;
import com.alvatro.business.listener.ImageListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 相册文件夹扫描器
 * 
 */
public class GalleryManager extends Observable<ImageListener> {

	private static GalleryManager instance = null;

	/** 缓存的图片文件夹 */
	volatile List<ImageFloderBean> folders = new ArrayList<ImageFloderBean>();
	/** 缓存的图片 */
	volatile List<String> imagePaths = new ArrayList<String>();

	/**
	 * Directories already turned into folder entries during a scan. ScanTask creates it when a
	 * rebuild starts and sets it back to null when the rebuild ends.
	 */
	HashSet<String> folderPaths;
	/** 记录数量最多的文件夹 */
	File largestFolder;
	/**
	 * Largest per-folder image count seen so far, paired with largestFolder. Only a strictly
	 * larger count replaces it, so on a tie the folder met first stays.
	 */
	int maxFolderCount;

	private GalleryManager() {
		scanImages();
	}

	public static GalleryManager getInstance() {
		if (instance == null) {
			synchronized (GalleryManager.class) {
				if (instance == null) {
					instance = new GalleryManager();
				}
			}
		} else {
			// Every call after the first starts a rescan, so the cached lists may change after
			// this returns.
			instance.scanImages();
		}
		return instance;
	}

	/**
	 * 重新扫描本地图片以及重新发布观察
	 */
	private void scanImages() {
		// With no mounted external storage, nothing is scanned and no listener is told. The caches
		// keep their last values, which are empty lists at first.
		if (!Environment.getExternalStorageState().equals(  
				Environment.MEDIA_MOUNTED)) {  
			return;  
		}  
		new Thread(new ScanTask(this)).start();
	}

	public void notifyImagesLoaded(final List<ImageFloderBean> folders,
			final List<String> images) {
		// Holding the observer list's lock keeps registering or removing a listener from changing
		// the list mid-loop.
		synchronized (mObservers) {  
			for (ImageListener listener : mObservers) {  
				listener.onImagesLoaded(folders,images);  
			}  
		}  
	}

	/**
	 * 回调监听接口
	 */
	public void notifyCurrent() {
		// Listeners get the cached lists themselves, not copies. A later scan replaces them with
		// new lists.
		synchronized (mObservers) {  
			for (ImageListener listener : mObservers) {  
				listener.onImagesLoaded(folders,imagePaths);  
			}  
		}  
	}

}
