// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry here: only the members this app calls.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/** Sends requests through HttpURLConnection on a background thread; callbacks run on the main thread. */
public class HttpUtils {

	/** Sends a GET, or a POST with the params' body fields; the body text of a 2xx answer goes to onSuccess. */
	public void send(HttpMethod method, final String url, RequestParams params, final RequestCallBack<String> callBack) {
		// Returns nothing and never calls onStart. In xUtils, send calls onStart and returns an
		// HttpHandler that can cancel the request.
		final String verb = method.name();
		final byte[] body = method == HttpMethod.POST ? (params == null ? "" : params.getBody()).getBytes(StandardCharsets.UTF_8) : null;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				HttpURLConnection conn = connect(url, verb, "application/x-www-form-urlencoded; charset=UTF-8", body);
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				copy(conn.getInputStream(), text, null, 0, null);
				final String result = text.toString("UTF-8");
				main.post(() -> callBack.onSuccess(new ResponseInfo<String>(result)));
			} catch (Exception e) {
				fail(main, callBack, e);
			}
		}).start();
	}

	/** Saves the answer to a GET of url in the file target, telling onLoading how far it got. */
	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				HttpURLConnection conn = connect(url, "GET", null, null);
				final File file = new File(target);
				try (OutputStream out = new FileOutputStream(file)) {
					copy(conn.getInputStream(), out, main, conn.getContentLengthLong(), callBack);
				}
				main.post(() -> callBack.onSuccess(new ResponseInfo<File>(file)));
			} catch (Exception e) {
				fail(main, callBack, e);
			}
		}).start();
	}

	/** Sends the request (with body, if not null) and returns the connection once the host answered 2xx. */
	static HttpURLConnection connect(String url, String method, String contentType, byte[] body)
			throws IOException, HttpException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestMethod(method);
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
		}
		int code = conn.getResponseCode();
		if (code < 200 || code > 299) {
			conn.disconnect();
			throw new HttpException("HTTP " + code + " " + conn.getResponseMessage() + ": " + url);
		}
		return conn;
	}

	private static void copy(InputStream in, OutputStream out, Handler main, final long total,
			final RequestCallBack<?> progress) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			long current = 0;
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				current += n;
				if (progress != null) {
					final long done = current;
					// Posts onLoading after every read of up to 8192 bytes. xUtils limits
					// onLoading calls to the callback's rate.
					main.post(() -> progress.onLoading(total, done, false));
				}
			}
		} finally {
			in.close();
		}
	}

	private static void fail(Handler main, final RequestCallBack<?> callBack, Exception e) {
		final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
		main.post(() -> callBack.onFailure(error, error.getMessage()));
	}
}
