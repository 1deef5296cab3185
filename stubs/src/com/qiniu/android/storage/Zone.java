// Stand-in for the Qiniu upload SDK (com.qiniu.android), only the members this app calls: the served 7.0.x SDK needs
// Apache HTTP, which Android 15 (API 35) lacks. Uploads go through HttpURLConnection to the upload host, so the proxy setting reaches them.
package com.qiniu.android.storage;

/** A storage region: the host files are uploaded to. */
public final class Zone {

	public static final Zone zone0 = new Zone("http://upload.qiniu.com/");

	public final String upHost;

	private Zone(String upHost) {
		this.upHost = upHost;
	}
}
