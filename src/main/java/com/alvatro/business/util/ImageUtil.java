/*
 * Bitmap helpers: loading a content URI into a bitmap with optional resizing, downloading and
 * decoding an image from a URL, and compressing a bitmap to JPEG bytes. Failures are printed and
 * reported as null.
 */
package com.alvatro.business.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ImageUtil {

    /**
     * Resizes to width x height when both are non-zero, otherwise keeps the loaded size. An image
     * over 4000 px on either side replaces the requested size so its longer side becomes 4000 with
     * the ratio kept: 8000x6000 gives scale 0.5 and 4000x3000.
     */
    public static Bitmap getBitmapFromUri(Context cxt, Uri uri, int width, int height) {
        Bitmap bitmap;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(cxt.getContentResolver(), uri);
            if (bitmap.getHeight() > 4000 || bitmap.getWidth() > 4000) {
                float scale;
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    scale = 4000.0f / bitmap.getHeight();
                } else {
                    scale = 4000.0f / bitmap.getWidth();
                }
                width = (int) (bitmap.getWidth() * scale);
                height = (int) (bitmap.getHeight() * scale);
            }
            if (width != 0 && height != 0) {
                Matrix m = new Matrix();
                int srcWidth = bitmap.getWidth();
                int srcHeight = bitmap.getHeight();
                // X and y use separate factors, so a requested size with another aspect ratio
                // stretches the image.
                float xScale = (float) width / srcWidth;
                float yScale = (float) height / srcHeight;
                m.postScale(xScale, yScale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, m, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Buffers the whole response in memory before decoding, and try-with-resources closes the
     * input stream. Returns null on an I/O error or when the bytes are not a decodable image.
     */
    public static Bitmap downloadBitmap(String url) {
        final int IO_BUFFER_SIZE = 50 * 1024;
        Bitmap bm = null;
        try (BufferedInputStream in = new BufferedInputStream(new URL(url).openStream(), IO_BUFFER_SIZE)) {
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            OutputStream out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
            copyStream(in, out);
            // Pushes the buffered tail into dataStream; without it the last bytes would be missing
            // from data.
            out.flush();
            final byte[] data = dataStream.toByteArray();
            bm = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        final int IO_BUFFER_SIZE = 50 * 1024;
        byte[] b = new byte[IO_BUFFER_SIZE];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    /**
     * Quality 100 JPEG; any transparency in the bitmap is lost, since the format has no alpha.
     */
    public static byte[] toJpegBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }
}
