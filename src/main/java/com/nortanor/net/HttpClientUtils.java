/*
 * Sends each request through one reused xUtils HttpUtils instance. It hands the response text to
 * the caller's parser and routes the outcome to the caller's success or fail callback. Parsing and
 * both callbacks run inside the xUtils callback, so callers never handle raw responses.
 */
package com.nortanor.net;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nortanor.parse.BaseParser;

/** 请求接口，用解析器把返回的JSON转成对象，在主线程回调 */
public class HttpClientUtils {

	private HttpUtils http = new HttpUtils();

	/**
	 * GET带着拼好的URL，POST带着params的表单字段；success只会收到非空的结果，
	 * 网络错误、解析失败或空结果都走fail
	 */
	public <T> void getJsonData(HttpMethod method, String url, RequestParams params,
			final BaseParser<T> parser, final JsonRequestCallBack<T> callBack) {
		http.send(method, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				T result;
				// A RuntimeException from the parser becomes a fail message starting "parse error:
				// ", so parser failures reach fail instead of escaping the callback.
				try {
					result = parser.parseObject(responseInfo.result);
				} catch (RuntimeException e) {
					callBack.fail("parse error: " + e.getMessage());
					return;
				}
				// A null parse result goes to fail with the raw text appended, so success
				// implementations may use their argument without a null check.
				if (result == null) {
					callBack.fail("empty result: " + responseInfo.result);
				} else {
					callBack.success(result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network and HTTP errors pass on only the xUtils message text; the HttpException
				// itself is dropped.
				callBack.fail(msg);
			}
		});
	}

	public static abstract class JsonRequestCallBack<T> {

		public abstract void success(T result);

		public abstract void fail(String errorinfo);
	}
}
