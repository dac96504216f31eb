/*
 * Filters a folder listing down to picture files by extension alone, so names such as photo.JPG,
 * or files with no extension, are left out.
 */
package com.alvatro.business.fragment;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the names ending in .jpg, .png or .jpeg, the same case-sensitive rule that counted the
 * folder's pictures when it was scanned.
 */
class ImageFileFilter implements FilenameFilter {
	final FolderItemClickListener listener;

	ImageFileFilter(FolderItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean accept(File dir, String filename) {
		return filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg");
	}
}
