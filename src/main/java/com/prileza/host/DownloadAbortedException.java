/*
 * Checked exception the downloader throws once its abort flag is set.
 */
package com.prileza.host;

final class DownloadAbortedException extends Exception {
	public DownloadAbortedException() {
		super("Download aborted by user");
	}
}
