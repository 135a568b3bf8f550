/*
 * Returns the MD5 of a file as 32 upper-case hex digits, or null when the path is not a regular
 * file or reading fails.
 */
package com.melvivik;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public final class Md5Util {
	public static String hashFile(String filePath) {
		File file = new File(filePath);
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// Reads in 1024-byte chunks, passing only the len bytes actually read to the digest.
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	  	// Signum 1 keeps the value positive, so no minus sign appears in the hex.
	  	BigInteger bigInt = new BigInteger(1, digest.digest());
	  	String s = bigInt.toString(16);
	  	// Restores the leading zeros that BigInteger drops, padding the hex digits to 32.
	  	while (s.length() < 32) s = "0" + s;
	  	return s.toUpperCase();
	}
}
