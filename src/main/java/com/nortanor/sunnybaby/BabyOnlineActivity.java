/*
 * Fetches the camera list for the logged-in parent with one GET in onCreate and shows it through
 * BabyOnlineAdapter, which plays streams with the EZOpenSDK singleton. A reply whose head code is
 * not 200, or a network failure, is only logged and leaves the list empty. When the full-screen
 * player restarts this screen with a non-negative position, that position goes to the adapter.
 * onDestroy releases the adapter's player, guarded because the reply may not have arrived.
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
import com.nortanor.adapter.BabyOnlineAdapter;
import com.nortanor.app.BaseActivity;
import com.nortanor.bean.BabyOnlineItemBean;
import com.nortanor.bean.CameraListResult;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.parse.BaseParser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.videogo.openapi.EZOpenSDK;

import java.util.List;

/** 宝贝在线：宝贝所在班级的摄像头列表；从全屏返回时带 position，继续播放那一行 */
public class BabyOnlineActivity extends BaseActivity {
	@ViewInject(R.id.title_title)
	private TextView title;
	@ViewInject(R.id.title_left)
	private ImageButton back;
	@ViewInject(R.id.title_right)
	private ImageButton nullButton;

	@ViewInject(R.id.babyonline_listview)
	private ListView listview;

	private BabyOnlineAdapter adapter;
	HttpClientUtils http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.babyonline);
		// Must run before init, which uses the injected title and nullButton.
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
		title.setText(R.string.home_video);
		nullButton.setVisibility(View.INVISIBLE);
	}

	private void initlistView() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		Log.d("TAG", "imei:" + imei);

		String url = "http://203.0.113.5/bms/api/cameraList.do";
		url += "?v=" + getString(R.string.version);
		// Reads the static login result directly; if nobody logged in during this process it is
		// null and this line throws.
		url += "&parentId=" + EntryPageActivity.loginResult.getParent().getId();
		url += "&imei=" + imei;
		Log.d("TAG", "url:" + url);

		http.getJsonData(HttpRequest.HttpMethod.GET, url, null, new BaseParser<CameraListResult>() {
			@Override
			public CameraListResult parseObject(String data) {
				return JSON.parseObject(data, CameraListResult.class);
			}
		}, new HttpClientUtils.JsonRequestCallBack<CameraListResult>() {
			@Override
			public void success(CameraListResult object) {
				Log.d("TAG", object.toString());
				if (object.getHead().getCode() == 200) {
					List<BabyOnlineItemBean> lists = object.getData().getCamera();
					// The -1 default means no extra was sent; the full-screen player forwards its
					// own -1 when it got none, which also takes the else branch.
					int position = getIntent().getIntExtra("position", -1);
					if (position >= 0) {
						adapter = new BabyOnlineAdapter(BabyOnlineActivity.this, lists, EZOpenSDK.getInstance(), position);
					} else {
						adapter = new BabyOnlineAdapter(BabyOnlineActivity.this, lists, EZOpenSDK.getInstance());
					}
					listview.setAdapter(adapter);
				}
			}

			@Override
			public void fail(String errorinfo) {
				Log.d("TAG", "errorinfo:" + errorinfo);
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			adapter.releasePlayer();
		}
		super.onDestroy();
	}
}
