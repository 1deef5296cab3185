/*
 * Titles the header and hides the right button. It then sends one GET for the wonderful list of
 * the logged-in parent. On head code 200 it sets a WonderfulAdapter over the returned list. Other
 * codes and network failures are only logged, leaving the ListView without an adapter, and nothing
 * is retried.
 */
package com.nortanor.sunnybaby;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortanor.adapter.WonderfulAdapter;
import com.nortanor.app.BaseActivity;
import com.nortanor.bean.WonderfulResult;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.parse.BaseParser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

/** 精彩瞬间：宝贝所在班级发布的照片 */
public class WondefulMontentActivity extends BaseActivity {
	@ViewInject(R.id.title_title)
	private TextView title;
	@ViewInject(R.id.title_left)
	private ImageButton back;
	@ViewInject(R.id.title_right)
	private ImageButton nullButton;

	@ViewInject(R.id.wondefulMontentListView)
	private ListView listview;

	HttpClientUtils http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wondeful_montent);
		// Must precede init and the listener setup, which use the injected fields.
		ViewUtils.inject(this);

		http = new HttpClientUtils();

		init();
		initlistView();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
			}
		});
	}

	private void init() {
		title.setText(R.string.home_moment);
		nullButton.setVisibility(View.INVISIBLE);
	}

	private void initlistView() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		Log.d("TAG", "imei:" + imei);

		String url = "http://203.0.113.5/bms/api/wonderfulList.do";
		url += "?v=" + getString(R.string.version);
		// The parent id comes from the static login result, so this screen must only open after a
		// successful login.
		url += "&parentId=" + EntryPageActivity.loginResult.getParent().getId();
		url += "&imei=" + imei;
		Log.d("TAG", "url:" + url);

		http.getJsonData(HttpRequest.HttpMethod.GET, url, null, new BaseParser<WonderfulResult>() {
			@Override
			public WonderfulResult parseObject(String data) {
				return JSON.parseObject(data, WonderfulResult.class);
			}
		}, new HttpClientUtils.JsonRequestCallBack<WonderfulResult>() {
			@Override
			public void success(WonderfulResult object) {
				Log.d("TAG", object.toString());
				if (object.getHead().getCode() == 200) {
					// Runs on the main thread once the reply is parsed, so setting the adapter
					// here touches the view safely.
					listview.setAdapter(new WonderfulAdapter(WondefulMontentActivity.this, object.getData().getWonderful()));
				}
			}

			@Override
			public void fail(String errorinfo) {
				Log.d("TAG", "errorinfo:" + errorinfo);
			}
		});
	}
}
