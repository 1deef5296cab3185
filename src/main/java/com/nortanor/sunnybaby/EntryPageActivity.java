/*
 * Login screen. onCreate inflates the layout, lets ViewUtils fill the @ViewInject fields, builds
 * an HTTP helper and a LoginService, and then wires the listeners. onStart refills the account and
 * password from SharedPresUtils when the remember flag is set, then handles any push notification
 * carried in the launch intent. Leaving a non-empty account field fetches that account's avatar
 * into the face image, and the login button hands the typed credentials and the remember choice to
 * LoginService. The static loginResult is shared across the process: HomeFragment builds its
 * school list from it, and logoffnotify clears it together with the stored user token.
 */
package com.nortanor.sunnybaby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.nortanor.bean.EntryResult;
import com.nortanor.bean.EntryResultData;
import com.nortanor.bean.JPushNotifyItem;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.net.HttpClientUtils.JsonRequestCallBack;
import com.nortanor.parse.BaseParser;
import com.nortanor.service.LoginService;
import com.nortanor.utils.SharedPresUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Date;
import java.util.Map;

/***
 * 登陆
 */
public class EntryPageActivity extends Activity {
	/**
	 * Shared login data. HomeFragment builds its school list from getChildren() and builds nothing
	 * while this is null. logoffnotify resets it to null.
	 */
	public static EntryResultData loginResult = null;
	public static String accessToken = null;
	/** 头像 */
	@ViewInject(R.id.entrypage_face)
	private ImageView face;
	/** title */
	@ViewInject(R.id.title_title)
	private TextView title;
	/** 退出按钮 **/
	@ViewInject(R.id.title_left)
	private ImageButton back;
	/** 标题栏右侧按钮（隐藏） **/
	@ViewInject(R.id.title_right)
	private ImageButton nullButton;
	/** 帐号 **/
	@ViewInject(R.id.entrypage_account)
	private EditText accountEt;
	/** 密码 **/
	@ViewInject(R.id.entrypage_password)
	private EditText passwordEt;
	/** 登陆 **/
	@ViewInject(R.id.entrypage_login)
	private Button login;
	/** 记住密码 **/
	@ViewInject(R.id.entrypage_memorize_password)
	private CheckBox memorize_password;
	/** 密码可视 **/
	@ViewInject(R.id.entrypage_password_visible)
	private Button password_visible;
	/** 密码是否可视标志 **/
	private boolean ispasswordvisible = false;
	/** 帐号下划线 **/
	@ViewInject(R.id.entrypage_account_line)
	private View account_line;
	/** 密码下划线 **/
	@ViewInject(R.id.entrypage_password_line)
	private View password_line;
	/**
	 * Created once in onCreate and reused for every avatar request made by loadface.
	 */
	HttpClientUtils http;

	/**
	 * Built in onCreate with this activity and true; the login button passes its request here.
	 */
	LoginService loginService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.entrypage);
		// This must run after setContentView so the annotated fields are filled from the inflated
		// layout; every field access below depends on it.
		ViewUtils.inject(this); // 注入view和事件

		http = new HttpClientUtils();

		loginService = new LoginService(this, true);

		// init uses title and nullButton, so it has to come after injection.
		init();
		// The title-bar back button opens the start page with the exit animation and does not
		// finish this activity.
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(EntryPageActivity.this, StartPageActivity.class));
				overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
			}
		});
		// The account underline changes colour with focus. Losing focus while the field holds text
		// starts an avatar lookup for that account.
		accountEt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					account_line.setBackgroundColor(Color.parseColor("#f0b500"));
				} else {
					account_line.setBackgroundColor(Color.parseColor("#959595"));
					String userphoneno = accountEt.getText().toString();
					if (userphoneno.length() > 0) {
						loadface(userphoneno);
					}
				}

			}
		});

		// Both text watchers apply the same rule: login is enabled only when both fields are
		// non-empty. For example, account "a" with an empty password keeps it disabled with the
		// dimmed text colour. Text set by onStart also passes through here, so a remembered pair
		// enables the button.
		accountEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String userphoneno = accountEt.getText().toString();
				String userpwd = passwordEt.getText().toString();
				if (userphoneno.length() > 0 && userpwd.length() > 0) {
					login.setClickable(true);
					login.setEnabled(true);
					login.setTextColor(Color.parseColor("#ffffff"));
				} else {
					login.setClickable(false);
					login.setEnabled(false);
					login.setTextColor(Color.parseColor("#face47"));
				}

			}
		});

		passwordEt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					password_line.setBackgroundColor(Color.parseColor("#f0b500"));
				} else {
					password_line.setBackgroundColor(Color.parseColor("#959595"));
				}

			}
		});
		// This mirrors the account watcher, so editing either field re-evaluates the login button.
		passwordEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String userphoneno = accountEt.getText().toString();
				String userpwd = passwordEt.getText().toString();
				if (userphoneno.length() > 0 && userpwd.length() > 0) {
					login.setClickable(true);
					login.setEnabled(true);
					login.setTextColor(Color.parseColor("#ffffff"));
				} else {
					login.setClickable(false);
					login.setEnabled(false);
					login.setTextColor(Color.parseColor("#face47"));
				}
			}
		});

		// Toggles between masked and plain-text password input. The flag, the icon and the input
		// type change together, so the next tap reverses all three.
		password_visible.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ispasswordvisible) {
					ispasswordvisible = false;
					password_visible.setBackgroundResource(R.drawable.entrypage_visiblepasswords);
					passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					ispasswordvisible = true;
					password_visible.setBackgroundResource(R.drawable.entrypage_visiblepasswords_clickonthestate_clickonthestate);
					passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}

			}
		});

		// Reads the fields at tap time and passes the checkbox state as the remember choice; the
		// fourth argument is null.
		login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String userphoneno = accountEt.getText().toString();
				String userpwd = passwordEt.getText().toString();
				loginService.login(userphoneno, userpwd, memorize_password.isChecked(), null);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Stored credentials are read on every onStart, so returning from another screen restores
		// them again.
		SharedPresUtils spu = SharedPresUtils.getsSharedPresUtils(this);
		Map<String, Object> map = spu.loadUserInfo();
		boolean rememberflag = (Boolean) map.get("rememberflag");
		String username = (String) map.get("username");
		String userpwd = (String) map.get("userpwd");
		// The checkbox always mirrors the stored flag. The fields are overwritten only when the
		// flag is set; otherwise whatever the user typed stays.
		memorize_password.setChecked(rememberflag);
		if (rememberflag) {
			accountEt.setText(username);
			passwordEt.setText(userpwd);
		}

		// Runs on every onStart. iNotify removes the extra after reading it, so a given
		// notification is handled once per intent.
		iNotify();
	}

	private void init() {
		title.setText(R.string.login);
		nullButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Posts the version and phone number to the avatar endpoint. On code 200 with a non-empty head
	 * image URL, the image is loaded into face. Every other outcome (another code, an empty URL or
	 * a failed request) shows the launcher logo.
	 */
	private void loadface(String userphoneno) {
		if (userphoneno.length() == 0) {
			return;
		}
		// The device ID is only logged and is not added to the request; reading it requires the
		// phone-state permission.
		TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		Log.d("TAG", "imei:" + imei);
		RequestParams params = new RequestParams();
		String url = "http://203.0.113.5/bms/api/loginImage.do";
		params.addBodyParameter("v", getString(R.string.version));
		params.addBodyParameter("phoneNo", userphoneno);
		// The parser turns the raw response text into an EntryResult with fastjson before success
		// is called.
		http.getJsonData(HttpMethod.POST, url, params, new BaseParser<EntryResult>() {
			@Override
			public EntryResult parseObject(String data) {
				return JSON.parseObject(data, EntryResult.class);
			}
		}, new JsonRequestCallBack<EntryResult>() {

			@Override
			public void success(EntryResult result) {
				Log.d("TAG", result.toString());
				if (result.getHead().getCode() == 200) {
					String headImgUrl = result.getData().getParent().getHeadImg();
					if (headImgUrl == null || "".equals(headImgUrl)) {
						face.setImageResource(R.drawable.logo_launcher);
					} else {
						BitmapUtils bitmapUtil = new BitmapUtils(EntryPageActivity.this);
						bitmapUtil.display(face, headImgUrl);
					}
				} else {
					face.setImageResource(R.drawable.logo_launcher);
				}
			}

			@Override
			public void fail(String errorinfo) {
				Log.d("TAG", "errorinfo:" + errorinfo);
				face.setImageResource(R.drawable.logo_launcher);
			}
		});
	}

	/**
	 * Reads the serializable "notify" extra. Type 201 shows the forced-logoff dialog, type 1 and
	 * all other types are only logged, and a missing extra does nothing.
	 */
	private void iNotify() {
		Log.d("TAGx-notify", "notify-start");

		JPushNotifyItem notifyItem = (JPushNotifyItem) this.getIntent().getSerializableExtra("notify");
		// Removing the extra stops a later onStart with the same intent from showing the logoff
		// dialog again.
		this.getIntent().removeExtra("notify");

		Log.d("TAGx-notify", "JPushNotifyItem");

		if (null == notifyItem) {
			Log.d("TAGx-notify", "JPushNotifyItem-null");
		} else {
			Log.d("TAGx-notify", "JPushNotifyItem-not null");

			int type = notifyItem.getType();

			switch (type) {
			case 1:
				Log.d("TAGx-notify", "notify type-1");
				break;
			case 201:
				Log.d("TAGx-notify", "notify type-201");
				logoffnotify();
				break;
			default:
				Log.d("TAGx-notify", "notify type-other");
				break;
			}

			Log.d("TAGx-notify", "notify-finish");
		}
	}

	/**
	 * Stops push delivery, drops the shared login result and blanks userToken before the dialog
	 * appears, so the session is cleared whichever button is pressed. The message reports the
	 * current local time as the time of the other login.
	 */
	protected void logoffnotify() {
		Log.d("TAGx-notify", "function offline-start");
		JPushInterface.stopPush(getApplicationContext());
		// 清除客户信息
		EntryPageActivity.loginResult = null;
		// 清空 sharepreference 中的 userToken
		SharedPresUtils spu = SharedPresUtils.getsSharedPresUtils(this);
		spu.putString("userToken", "");

		new AlertDialog.Builder(this).setTitle("下线通知").setMessage("您的账号于" + (new Date()).toLocaleString() + "在另一台手机登录。如非本人操作，则密码可能已泄露，建议重新登录，进入“设置”修改密码")
				.setNegativeButton("退出", new DialogInterface.OnClickListener() {
					// Exit brings up the home screen and then ends the process.
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_HOME);
						startActivity(i);
						System.exit(0);
					}
				}).setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
					// Re-login only dismisses the dialog, which leaves the user on this login
					// screen.
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * The back key is intercepted at dispatch. The first down press opens the start page. Both
	 * down and up events return false without calling super, so the default back handling never
	 * runs and this activity is not finished.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				startActivity(new Intent(EntryPageActivity.this, StartPageActivity.class));
				overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
			}
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

}
