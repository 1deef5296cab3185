// Stand-in for the Qiniu upload SDK (com.qiniu.android), only the members this app calls: the served 7.0.x SDK needs
// Apache HTTP, which Android 15 (API 35) lacks. Uploads go through HttpURLConnection to the upload host, so the proxy setting reaches them.
package com.qiniu.android.storage;

/** Extra upload options; the app passes none (null). */
public final class UploadOptions {
}
