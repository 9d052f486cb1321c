package com.prileza.utils.common;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Reads the comment of the installed package file, which is a ZIP archive: the comment closes its
 * end-of-central-directory record (signature PK\5\6, 22 bytes, comment length at offset 20).
 */
public final class ApkUtils {

	private static final int EOCD_SIZE = 22;
	private static final int MAX_COMMENT = 0xFFFF;

	/**
	 * Returns "" for an archive without a comment; throws when the file cannot be read or holds no
	 * end-of-central-directory record.
	 */
	public static String readApkComment(Context context) throws IOException {
		// sourceDir is the path of the installed base package file.
		String apkPath = context.getApplicationInfo().sourceDir;
		RandomAccessFile file = new RandomAccessFile(apkPath, "r");
		try {
			long length = file.length();
			// The largest comment plus the record is 65535 + 22 = 65557 bytes, or the whole file
			// if it is shorter.
			int tailSize = (int) Math.min(length, EOCD_SIZE + MAX_COMMENT);
			byte[] tail = new byte[tailSize];
			// Positions the read so the tail ends at the last byte of the file.
			file.seek(length - tailSize);
			file.readFully(tail);
			// The record is searched from the end; a match counts only when its comment length
			// reaches exactly to the end of the file.
			for (int pos = tailSize - EOCD_SIZE; pos >= 0; pos--) {
				if (tail[pos] == 'P' && tail[pos + 1] == 'K' && tail[pos + 2] == 5 && tail[pos + 3] == 6) {
					// Little-endian 16-bit value. Example: bytes 0x10, 0x01 give 0x0110 = 272.
					int commentLength = (tail[pos + 20] & 0xFF) | ((tail[pos + 21] & 0xFF) << 8);
					// Rejects a signature that appears inside the comment data itself.
					if (pos + EOCD_SIZE + commentLength == tailSize) {
						return new String(tail, pos + EOCD_SIZE, commentLength, StandardCharsets.UTF_8);
					}
				}
			}
			throw new IOException("No ZIP end of central directory in " + apkPath);
		}
		finally {
			// Closes the file on every path, including the thrown exception.
			file.close();
		}
	}
}
