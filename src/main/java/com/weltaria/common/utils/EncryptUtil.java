/*
 * Computes a file's MD5 by streaming it in 1024-byte chunks and returns the 16-byte digest as 32
 * lowercase hex characters; a missing file throws from the FileInputStream constructor, before the
 * read loop.
 */
package com.weltaria.common.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {

	/**
	 * 文件内容的MD5值（小写十六进制）
	 */
	public static String getFileMD5String(String filePath) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(filePath);
		try {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
		} finally {
			// Closed in finally so the stream is released even when a read throws.
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest()) {
			// b & 0xff maps a negative byte into 0 to 255 first, so -1 gives "ff" and 10 gives
			// "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
