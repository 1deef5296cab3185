/*
 * Lets the user change one profile field and sends the change to the server. init reads the field
 * type, the title and the current text from the launching intent. The confirm button checks email
 * and emergency-mobile input, then saveChange builds a GET request that names the field's
 * parameter and carries the new value. On a 200 response code, the edited text goes back to the
 * caller with result code 8021 and the extra "value". Every outcome closes the screen with the
 * exit animation.
 */
package com.nortanor.sunnybaby;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortanor.app.BaseActivity;
import com.nortanor.bean.Result;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.parse.BaseParser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编辑
 * **/
public class MineSettingEditActivity extends BaseActivity {

	/**
	 * Field codes passed in the "type" extra; saveChange subtracts EDIT_TEL from them to index
	 * paramNames.
	 */
	interface EditType {
		int EDIT_TEL = 8021;
		int EDIT_EMAIL = 8022;
		int EDIT_ADDR = 8023;
		int EDIT_SOS = 8024;
		int EDIT_MOTTO = 8025;
	}
	
	@ViewInject(R.id.title_title)
	private TextView title;
	@ViewInject(R.id.mine_setting_edit)
	private EditText edit;
	@ViewInject(R.id.title_left)
	private ImageButton back;
	@ViewInject(R.id.title_right)
	private ImageButton ok;
	/**
	 * Stays 0 unless the launching intent carries a "type" extra.
	 */
	private int type = 0;
	HttpClientUtils http;
	/**
	 * Indexed by type minus EDIT_TEL: EDIT_ADDR gives 8023 - 8021 = 2, which is "address", and
	 * EDIT_MOTTO gives 4, which is "signature".
	 */
	String[] paramNames = { "", "email", "address", "urgentMobile", "signature" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_setting_edit);
		ViewUtils.inject(this);
		http = new HttpClientUtils();
		init();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MineSettingEditActivity.this.finish();
				overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = edit.getText().toString();
				// Only email and emergency-number input is checked here; every other type is sent
				// exactly as typed.
				switch (type) {
				case EditType.EDIT_EMAIL:
					Pattern emailer = Pattern.compile("\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}");
					Matcher emailer_matcher = emailer.matcher(value);
					if (!emailer_matcher.matches()) {
						Toast.makeText(MineSettingEditActivity.this, "电子邮箱格式错误", Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				case EditType.EDIT_SOS:
					// Eleven digits, starting with 1, with a second digit from 3 to 9:
					// "13800000000" matches, but "12800000000" and any ten-digit number do not.
					Pattern sos = Pattern.compile("1[3-9][0-9]{9}");
					Matcher sos_matcher = sos.matcher(value);
					if (!sos_matcher.matches()) {
						Toast.makeText(MineSettingEditActivity.this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
						return;
					}
					break;

				default:
					break;
				}
				saveChange(value);
			}

			private void saveChange(String value) {
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String imei = telephonyManager.getDeviceId();
				Log.d("TAG", "imei:" + imei);
				// With no logged-in parent there is no phone number to name the account, so the
				// screen closes without sending a request.
				if (EntryPageActivity.loginResult == null) {
					Toast.makeText(MineSettingEditActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
					finish();
					overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
					return;
				}
				String url = "http://203.0.113.5/bms/api/updateParentInfo.do";
				url += "?v=" + getString(R.string.version);
				url += "&phoneNo=" + EntryPageActivity.loginResult.getParent().getPhoneNo();
				// Only the edited value is percent-encoded; the parameter name comes from
				// paramNames.
				url += "&" + paramNames[type - EditType.EDIT_TEL] + "=" + Uri.encode(value);
				url += "&imei=" + imei;
				Log.d("TAG", "url:" + url);
				http.getJsonData(HttpRequest.HttpMethod.GET, url, null, new BaseParser<Result>() {
					@Override
					public Result parseObject(String json) {
						return JSON.parseObject(json, Result.class);
					}
				}, new HttpClientUtils.JsonRequestCallBack<Result>() {
					@Override
					public void success(Result object) {
						Log.d("TAG", object.toString());
						if (object.getHead().getCode() == 200) {
							Intent data = new Intent();
							// Reads the field again when the response arrives instead of reusing
							// the value that was sent.
							data.putExtra("value", edit.getText().toString());
							// The result code is 8021 for every field type.
							setResult(8021, data);
							Toast.makeText(MineSettingEditActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
							finish();
							overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
						} else {
							Toast.makeText(MineSettingEditActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
							finish();
							overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
						}
					}

					@Override
					public void fail(String errorinfo) {
						Log.d("TAG", "errorinfo:" + errorinfo);
						Toast.makeText(MineSettingEditActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
						finish();
						overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
					}
				});
			}
		});
	}

	/**
	 * The title comes from the "key" extra and the starting text from "value"; the confirm button
	 * gets the accomplish image.
	 */
	private void init() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
		}
		type = intent.getIntExtra("type", 0);
		String key = intent.getStringExtra("key");
		String value = intent.getStringExtra("value");
		title.setText(key);
		ok.setImageResource(R.drawable.electronicfence_accomplish);
		edit.setText(value);
	}
}
