/*
 * Queries the media store for JPEG and PNG images and rebuilds the gallery caches from the rows.
 * It produces a newest-first list of paths whose files exist, and one folder entry per non-empty
 * parent directory with that directory's image-file count. New lists are built locally, then
 * swapped into the manager together and announced through a posted ScanNotifyTask. Each task runs
 * on its own thread, locked on the manager.
 */
package com.alvatro.business.gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import com.alvatro.business.bean.ImageFloderBean;
import com.alvatro.business.common.UhuiApplication;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

class ScanTask implements Runnable{
	
	final GalleryManager manager;
	
	ScanTask(GalleryManager manager){
		this.manager = manager;
	}

	/**
	 * Scans run one at a time: each getInstance() call starts one, and they share the manager's
	 * folder set and cached lists.
	 */
	@Override
	public void run() {
		synchronized (manager) {
			scan();
		}
	}

	private void scan() {
		/** 刷新 */
		Cursor mCursor = null;
		try{
			// 扫描sd卡的图片
			Uri mImageUri = Media.EXTERNAL_CONTENT_URI;  
			ContentResolver mContentResolver = UhuiApplication.getAppContext().getContentResolver();  

			String selection = Media.MIME_TYPE + "=? or " + Media.MIME_TYPE  
					+ "=?";  
			mCursor = mContentResolver.query(mImageUri, null,  
					selection, new String[] { "image/jpeg", "image/png" },  
					Media.DATE_MODIFIED);  
			// Rows are walked only when the row count differs from the cached path count. For
			// example, 120 rows against 120 cached paths skips the rebuild and posts no
			// notification.
			int totalCount = mCursor.getCount();  
			if (totalCount != manager.imagePaths.size()) {
				manager.folderPaths = new HashSet<String>();  
				// 遍历
				List<ImageFloderBean> folders = new ArrayList<ImageFloderBean>();
				List<String> images = new ArrayList<String>();
				// Rows come in ascending modification date, so inserting each path at the front
				// leaves the newest image first. Paths whose file no longer exists are left out.
				while (mCursor.moveToNext()) {  
					// 获取图片的路径  
					String path = mCursor.getString(mCursor.getColumnIndex(Media.DATA));
					if(!images.contains(path)){  
						File photo = new File(path);  
						if(photo.exists()){  
							images.add(0, path);  
						}  
					}  
					// 获取该图片的父路径名  
					File parentFile = new File(path).getParentFile();
					// Rows whose parent directory can't be listed or is empty are skipped here,
					// after their path may already have been added above.
					if (parentFile == null || parentFile.list() == null
							|| !parentFile.exists()
							|| parentFile.list().length == 0) {  
						continue;  
					}  
					String dirPath = parentFile.getAbsolutePath();
					ImageFloderBean folderBean = null;
					// 利用一个HashSet防止多次扫描同一个文件夹  
					if (manager.folderPaths.contains(dirPath)) {  
						continue;  
					} else {  
						manager.folderPaths.add(dirPath);  
						// 初始化imageFloder  
						folderBean = new ImageFloderBean();  
						folderBean.setDir(dirPath);
						// The first row seen for a directory, which is its oldest image by date,
						// becomes the folder's first image.
						folderBean.setFirstImagePath(path);  
					}  

					// The count comes from the directory's file names, not from cursor rows. Every
					// name ending in lower-case .jpg, .png or .jpeg counts, whether or not the
					// media store listed it.
					int picSize = parentFile.list(new FilenameFilter() {  

						@Override  
						public boolean accept(File dir, String filename) {  
							if (filename.endsWith(".jpg")  
									|| filename.endsWith(".png")  
									|| filename.endsWith(".jpeg"))  
								return true;  
							return false;  
						}  
					}).length;  
					folderBean.setCount(picSize);  
					folders.add(folderBean);  
					if (picSize > manager.maxFolderCount) {  
						manager.maxFolderCount = picSize;  
						manager.largestFolder = parentFile;  
					}  

				}  
				
				// The set is only needed while walking rows, so it is dropped once they are done.
				manager.folderPaths = null;  

				// 重置数据并异步通知: new lists replace the cached ones whole, so a reader on another
				// thread sees either the old or the new results, never a half-filled list.
				manager.imagePaths = images;
				manager.folders = folders;
				// The notification is posted after both fields are set, so listeners receive the
				// new pair.
				UhuiApplication.postOnMainThread(new ScanNotifyTask(this));
			}  
			mCursor.close();
		}catch(Exception e){  
			// Any failure, including a null cursor, is printed here and leaves the old caches in
			// place with no notification.
			e.printStackTrace();  
			if (mCursor != null) mCursor.close();
		} 
		
	}

}
