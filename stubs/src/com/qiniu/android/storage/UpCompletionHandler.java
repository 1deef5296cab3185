// Stand-in for the Qiniu upload SDK (com.qiniu.android), only the members this app calls: the served 7.0.x SDK needs
// Apache HTTP, which Android 15 (API 35) lacks. Uploads go through HttpURLConnection to the upload host, so the proxy setting reaches them.
package com.qiniu.android.storage;

import org.json.JSONObject;

import com.qiniu.android.http.ResponseInfo;

/** Told on the main thread how an upload ended; response is the host's JSON answer to a 200, else null. */
public interface UpCompletionHandler {

	void complete(String key, ResponseInfo info, JSONObject response);
}
