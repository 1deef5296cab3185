// Stand-in for the Qiniu upload SDK (com.qiniu.android), only the members this app calls: the served 7.0.x SDK needs
// Apache HTTP, which Android 15 (API 35) lacks. Uploads go through HttpURLConnection to the upload host, so the proxy setting reaches them.
package com.qiniu.android.http;

/** How an upload ended: the HTTP status (-1 when no answer came) and, unless OK, the error. */
public final class ResponseInfo {

	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200;
	}

	@Override
	public String toString() {
		return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
	}
}
