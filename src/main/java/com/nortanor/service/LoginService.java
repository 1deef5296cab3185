/*
 * Posts a login form. On head code 200 it stores the reply in the static
 * EntryPageActivity.loginResult, saves the token and credentials, resumes push, starts
 * HeartService and opens the main tabs. Any other code clears the saved token; network or parse
 * failures leave the token as it was. Both failure kinds go through failed, which toasts or opens
 * the login screen depending on showUI. loginResult is set before HeartService starts because
 * every heartbeat reads it.
 */
package com.nortanor.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.nortanor.bean.EntryResult;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.parse.BaseParser;
import com.nortanor.sunnybaby.EntryPageActivity;
import com.nortanor.sunnybaby.R;
import com.nortanor.sunnybaby.SunnyBabyActivity;
import com.nortanor.utils.SharedPresUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 登录：showUI 为 true 时来自登录界面（显示进度，失败提示并留在登录界面）；
 * 为 false 时来自欢迎界面的自动登录（欢迎界面随后关闭，成功或失败都由这里打开下一个界面）
 */
public class LoginService {
	/**
	 * Source of system services, strings, preferences and the application Context; open finishes
	 * it only when showUI is true.
	 */
	private Activity activity;
	private boolean showUI;
	HttpClientUtils http;

	public LoginService(Activity activity, boolean showUI) {
		this.activity = activity;
		this.showUI = showUI;
		http = new HttpClientUtils();
	}

	/** 有 userToken 时用令牌登录，否则用帐号密码登录 */
	public void login(final String phoneNo, final String password, final boolean remember, String userToken) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		Log.d("TAG", "imei:" + imei);
		RequestParams params = new RequestParams();
		String url = "http://203.0.113.5/bms/api/login.do";
		params.addBodyParameter("v", activity.getString(R.string.version));
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("passwd", password);
		params.addBodyParameter("userToken", userToken);
		params.addBodyParameter("imei", imei);
		// Created only for the login screen; both callbacks dismiss it before doing anything else.
		final ProgressDialog dialog = showUI ? ProgressDialog.show(activity, null, "正在登录...") : null;
		http.getJsonData(HttpMethod.POST, url, params, new BaseParser<EntryResult>() {
			@Override
			public EntryResult parseObject(String data) {
				return JSON.parseObject(data, EntryResult.class);
			}
		}, new HttpClientUtils.JsonRequestCallBack<EntryResult>() {

			@Override
			public void success(EntryResult result) {
				Log.d("TAG", result.toString());
				if (dialog != null) {
					dialog.dismiss();
				}
				SharedPresUtils spu = SharedPresUtils.getsSharedPresUtils(activity);
				if (result.getHead().getCode() == 200) {
					EntryPageActivity.loginResult = result.getData();
					spu.putString("userToken", result.getData().getUserToken());
					// Without remember, the password is saved as null, while the phone number from
					// the reply is still saved.
					spu.saveUserInfo(remember, result.getData().getParent().getPhoneNo(), remember ? password : null);
					JPushInterface.resumePush(activity.getApplicationContext());
					activity.startService(new Intent(activity, HeartService.class));
					open(SunnyBabyActivity.class);
				} else {
					// 登录被拒绝：清除保存的令牌，自动登录不再用它
					spu.putString("userToken", "");
					failed("帐号或密码错误");
				}
			}

			@Override
			public void fail(String errorinfo) {
				Log.d("TAG", "errorinfo:" + errorinfo);
				if (dialog != null) {
					dialog.dismiss();
				}
				failed("登录失败，请检查网络");
			}
		});
	}

	private void failed(String message) {
		if (showUI) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		} else {
			open(EntryPageActivity.class);
		}
	}

	/** 欢迎界面可能已关闭，所以从应用的 Context 在新任务中打开 */
	private void open(Class<?> cls) {
		Intent intent = new Intent(activity.getApplicationContext(), cls);
		// CLEAR_TASK with NEW_TASK empties the task first, so Back from the opened screen does not
		// return to welcome or login.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.getApplicationContext().startActivity(intent);
		if (showUI) {
			activity.finish();
		}
	}
}
