/*
 * Streams the file through an MD5 digest in 8 KB chunks and returns the 16-byte result as 32 hex
 * characters. A missing MD5 provider is rethrown as an IOException.
 */
package com.zalrozo.app.zstyle.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file as lowercase hex.
 */
public class MD5Utils {

	public static String getFileMD5String(File file) throws IOException {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				md5.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : md5.digest()) {
			// b & 0xff turns a negative byte such as -1 into 255, so it prints as ff and not as a
			// sign-extended value.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
