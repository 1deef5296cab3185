/*
 * Runs a Handler loop on the main thread from onCreate until onDestroy. Each tick sends a GET
 * heartbeat carrying the version, phone number, user token and device id, then reposts itself one
 * minute later. The first tick is posted at once. Login data is read from the static
 * EntryPageActivity.loginResult on every tick, so ticks without a login send nothing but keep the
 * loop alive. Replies are only logged.
 */
package com.nortanor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nortanor.bean.EntryResultData;
import com.nortanor.bean.Result;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.parse.BaseParser;
import com.nortanor.sunnybaby.EntryPageActivity;
import com.nortanor.sunnybaby.R;
import com.lidroid.xutils.http.client.HttpRequest;

/** 心跳：登录后启动，每隔一分钟向服务器报告在线（手机号和 userToken），停止服务时停止计时 */
public class HeartService extends Service {
	/**
	 * 60,000 ms between the start of one tick and the next; the send does not wait for a reply.
	 */
	private static final long INTERVAL = 60 * 1000;

	private Handler handler;
	private Runnable beat;
	HttpClientUtils http;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		http = new HttpClientUtils();
		handler = new Handler();
		beat = new Runnable() {
			@Override
			public void run() {
				heartBeat();
				// The repost comes after the request is handed off, so a slow or failed reply
				// never delays or stops the loop.
				handler.postDelayed(this, INTERVAL);
			}
		};
		handler.post(beat);
	}

	@Override
	public void onDestroy() {
		// Removes the pending repost; without this the runnable would keep firing after the
		// service is gone.
		handler.removeCallbacks(beat);
		super.onDestroy();
	}

	private void heartBeat() {
		EntryResultData loginData = EntryPageActivity.loginResult;
		// Before login, or after loginResult is cleared, the tick is skipped, but run still
		// reposts.
		if (loginData == null) {
			return;
		}
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		String url = "http://203.0.113.5/bms/api/heartBeat.do";
		url += "?v=" + getString(R.string.version);
		url += "&phoneNo=" + loginData.getParent().getPhoneNo();
		url += "&userToken=" + loginData.getUserToken();
		url += "&imei=" + imei;
		Log.d("TAG", "url:" + url);

		http.getJsonData(HttpRequest.HttpMethod.GET, url, null, new BaseParser<Result>() {
			@Override
			public Result parseObject(String data) {
				return JSON.parseObject(data, Result.class);
			}
		}, new HttpClientUtils.JsonRequestCallBack<Result>() {
			@Override
			public void success(Result object) {
				Log.d("TAG", "heartbeat:" + object.getHead().getCode());
			}

			@Override
			public void fail(String errorinfo) {
				Log.d("TAG", "errorinfo:" + errorinfo);
			}
		});
	}
}
