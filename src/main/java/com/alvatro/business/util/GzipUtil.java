/*
 * Gzip helpers over in-memory byte arrays; decompress inflates only input that starts with the
 * gzip header and returns any other input unchanged.
 */
package com.alvatro.business.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
	/**
	 * 解压缩一个字节数组
	 * 
	 * @param data
	 *            字节数组
	 * @return 解压缩后的字节；非gzip数据原样返回
	 */
	public static byte[] decompress(byte[] data) {
		byte[] newData = null;
		// Null or empty input skips all work and returns null.
		if (null != data && data.length != 0) {
			try {
			    ByteArrayOutputStream bos = null;		
				GZIPInputStream gzip = null;
				bos = new ByteArrayOutputStream();
				ByteArrayInputStream bis = new ByteArrayInputStream(data);
				// The first two bytes read as a little-endian unsigned short are compared with
				// GZIP_MAGIC; a one-byte array throws here, and the catch turns that into null.
				int unsignedShort = ((data[0] << 0) & 0x000000FF)
						| ((data[1] << 8) & 0x0000FF00);
				if (unsignedShort == GZIPInputStream.GZIP_MAGIC) {
					gzip = new GZIPInputStream(bis);
					byte[] buf = new byte[256];
					int num = -1;
					while ((num = gzip.read(buf)) >= 0) {
						bos.write(buf, 0, num);
					}
					gzip.close();
					newData = bos.toByteArray();
				} else {
					newData = data;
				}
			} catch (Exception e) {
				newData = null;
				e.printStackTrace();
			}
		}
		return newData;
	}

	/**
	 * 压缩一个字节数组
	 * 
	 * @return 压缩后的字节数据
	 */
	public static byte[] compress(byte[] b) {
		byte[] cb = null;
		ByteArrayOutputStream bos = null;
		GZIPOutputStream gzip = null;
		try {
			bos = new ByteArrayOutputStream();
			gzip = new GZIPOutputStream(bos);
			gzip.write(b);
			// Closing writes the gzip trailer, so the bytes are taken only after close.
			gzip.close();
			cb = bos.toByteArray();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return cb;
	}
}
