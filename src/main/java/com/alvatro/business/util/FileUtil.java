/*
 * File helpers: creating a timestamped image path in the public pictures folder, clearing
 * directories, reading streams into buffers or length-prefixed records, reading text files, and
 * moving files. ensureParentDir and renameFile depend on parentPath to find the directory part of
 * a path. createImageFile also remembers its result in the static lastImageFile.
 */
package com.alvatro.business.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class FileUtil {
	public static List<String> recentPaths = new LinkedList<String>();
	public static File lastImageFile = null;

	/**
	 * Names the file IMG_ plus a second-resolution timestamp inside an iMarket subfolder of the
	 * public pictures directory, and returns null if that folder cannot be created. Only the path
	 * is built; nothing is written, and two calls in the same second give the same name.
	 */
	public static File createImageFile() {
		File imageFolder = null;
		try {
			imageFolder = new File(Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"iMarket");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!imageFolder.exists()) {
			if (!imageFolder.mkdirs()) {
				return null;
			}
		}

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "IMG_" + timeStamp + ".jpg";
		lastImageFile = new File(imageFolder.getPath() + File.separator
				+ imageFileName);
		return lastImageFile;
	}

	// Deletes the files below the given directory; the directories themselves are kept.
	public static void deleteRecursive(File fileOrDirectory) {
		File[] allFiles = fileOrDirectory.listFiles();
		for (File child : allFiles) {
			if (child.isDirectory()) {
				deleteRecursive(child);
			} else if (child.isFile()) {
				child.delete();
			}
		}
	}

	/**
	 * Loops because one read may return fewer bytes than asked for; stops when the buffer is full
	 * or the stream ends, and on an early end the rest of buffer keeps its old contents without
	 * the caller being told.
	 */
	public static void readFully(InputStream in, byte[] buffer)
			throws IOException {
		int offset = 0;
		int length = buffer.length;
		while (true) {
			int byteCount = in.read(buffer, offset, length - offset);
			if (byteCount == -1) {
				return;
			}
			offset += byteCount;
			if (offset == length) {
				return;
			}
		}
	}

	/**
	 * True when the parent already is a directory or mkdirs creates it; false when the path has no
	 * separator and so no parent part.
	 */
	public static boolean ensureParentDir(String originPath) {
		String parentPath = parentPath(originPath);
		if (TextUtils.isEmpty(parentPath)) {
			return false;
		}
		File parent = new File(parentPath);
		return (parent.exists() && parent.isDirectory()) ? true : parent
				.mkdirs();
	}

	/**
	 * An existing target is deleted first, so the destination gets replaced; false when the source
	 * is missing, the parent cannot be made, or renameTo fails.
	 */
	public static boolean renameFile(String from, String to) {
		try {
			File f = new File(from);
			if (f.exists()) {
				File fTo = new File(to);
				if (fTo.exists())
					fTo.delete();
				if (FileUtil.ensureParentDir(to) && f.renameTo(fTo)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads a 4-byte big-endian length, then that many bytes; a length of -1 or above 1048576
	 * gives null and leaves the payload unread.
	 */
	public static byte[] readByteArray(DataInputStream in) throws IOException {
		final int maxByteSize = 1024 * 1024;
		byte[] value = null;
		int length = in.readInt();
		if (length != -1 && length <= maxByteSize) {
			value = new byte[length];
			FileUtil.readFully(in, value);
		}
		return value;
	}

	/**
	 * A stream that ends before the string gives null instead of an exception; other IOExceptions
	 * still reach the caller.
	 */
	public static String readUtfString(DataInputStream in) throws IOException {
		String value = null;
		try {
			value = in.readUTF();
		} catch (EOFException e) {
			value = null;
		}
		return value;
	}

	/**
	 * Reads in the platform default charset and ends every line with '\n', the last one included;
	 * any error returns whatever was read so far, possibly an empty string.
	 */
	public static String readTextFile(File file) {
		StringBuilder content = new StringBuilder();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(
					file)));
			String line;
			while ((line = in.readLine()) != null) {
				content.append(line).append('\n');
			}
		} catch (Exception e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return content.toString();
	}

	/**
	 * An existing directory path comes back unchanged; otherwise the text before the last
	 * separator is kept, so "/a/b/c.txt" gives "/a/b" and "c.txt" gives "". Null or empty input is
	 * returned as is.
	 */
	public static String parentPath(String originPath) {
		String pPath = originPath;
		if (!TextUtils.isEmpty(pPath)) {
			File f = new File(pPath);
			if (!f.exists() || !f.isDirectory()) {
				int postionOfSeparator = pPath.lastIndexOf(File.separator);
				pPath = postionOfSeparator == -1 ? ""
						: pPath.substring(0, postionOfSeparator);
			}
		}
		return pPath;
	}
}
