/*
 * Keeps a static list of file paths as an in-memory image store. call appends a path and hands
 * back a content Uri whose id is that path's index, fileOf turns such a Uri back into its File,
 * and query returns every stored path as a DATA and MIME_TYPE row. Because the list is static and
 * outlives one provider instance, tests must clear it before registering the provider.
 */
package com.alvatro.business;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The emulated phone's media store: it lists the picture files the test put on the phone. The
 * platform has it scan the file a camera is asked to write (the app targets SDK 22).
 */
public class PhoneMediaStore extends ContentProvider {
	/**
	 * An index in this list is the id in every Uri the store hands out, so entries must not be
	 * removed or reordered while those Uris are still in use.
	 */
	static final List<String> files = new ArrayList<String>();

	/** The file behind a content Uri that the store handed out. */
	static File fileOf(Uri uri) {
		// The third path added gets id 2, so a Uri ending in /2 resolves to files.get(2); an id
		// past the end of the list throws IndexOutOfBoundsException.
		return new File(files.get((int) ContentUris.parseId(uri)));
	}

	public boolean onCreate() { return true; }
	/**
	 * Ignores the Uri, projection, selection and sort order, so every lookup sees all stored
	 * files, each reported as a JPEG.
	 */
	public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
		MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE});
		for (String f : files) c.addRow(new Object[] {f, "image/jpeg"});
		return c;
	}
	public String getType(Uri uri) { return null; }
	public Uri insert(Uri uri, ContentValues v) { return null; }
	public int delete(Uri uri, String s, String[] a) { return 0; }
	public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	/** A file handed to the store (e.g. a camera's target) is scanned in and gets a content Uri. */
	public Bundle call(String method, String path, Bundle extras) {
		files.add(path);
		Bundle out = new Bundle();
		// size() - 1 is the index that add just filled, so the first call yields id 0.
		out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() - 1));
		return out;
	}
}
