/*
 * Shows the logged-in parent's collection list. init makes a request only when
 * EntryPageActivity.loginResult is set; loaddata then calls collectionList.do with that parent's
 * id. A reply with code 200 puts the returned collection into a MineCollectionAdapter on the list
 * view.
 */
package com.nortanor.sunnybaby;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortanor.adapter.MineCollectionAdapter;
import com.nortanor.app.BaseActivity;
import com.nortanor.bean.MineCollectionResult;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.net.HttpClientUtils.JsonRequestCallBack;
import com.nortanor.parse.BaseParser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MineCollectionActivity extends BaseActivity {
	@ViewInject(R.id.title_left)
	private ImageButton back;
	@ViewInject(R.id.title_right)
	private ImageButton nullButton;
	@ViewInject(R.id.title_title)
	private TextView title;

	@ViewInject(R.id.mine_collection_listview)
	private ListView listView;

	HttpClientUtils http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_collection);
		// Must follow setContentView so the injected views exist before init and the back listener
		// use them.
		ViewUtils.inject(this);
		http = new HttpClientUtils();
		init();

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
			}
		});

	}

	private void init() {
		title.setText("\u77ac\u95f4\u96c6\u9526");
		nullButton.setVisibility(View.INVISIBLE);
		// Without a login result there is no parent id, so no request is sent and the list stays
		// empty.
		if (EntryPageActivity.loginResult != null) {
			loaddata();
		}
	}

	private void loaddata() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		Log.d("TAG", "imei:" + imei);
		String url = "http://203.0.113.5/bms/api/collectionList.do";
		url += "?v=" + getString(R.string.version);
		// loginResult is static state on EntryPageActivity; init checks it for null before this
		// line runs.
		url += "&parentId=" + EntryPageActivity.loginResult.getParent().getId();
		url += "&imei=" + imei;
		Log.d("TAG", "url:" + url);
		http.getJsonData(HttpMethod.GET, url, null,
				new BaseParser<MineCollectionResult>() {
					@Override
					public MineCollectionResult parseObject(String jsonString) {
						return JSON.parseObject(jsonString,
								MineCollectionResult.class);
					}
				}, new JsonRequestCallBack<MineCollectionResult>() {

					@Override
					public void success(MineCollectionResult object) {
						Log.d("TAG", object.toString());
						// Any other code, like a network failure, leaves the list without an
						// adapter; failures are only logged.
						if (object.getHead().getCode() == 200) {
							listView.setAdapter(new MineCollectionAdapter(
									MineCollectionActivity.this, object
											.getData().getCollection()));
						}
					}

					@Override
					public void fail(String errorinfo) {
						Log.d("TAG", "errorinfo:" + errorinfo);
					}
				});
	}
}
