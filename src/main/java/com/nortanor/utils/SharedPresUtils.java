/*
 * Wraps one private SharedPreferences file opened from the application Context. Each factory call
 * makes a new wrapper over that same file, so instances share data but no state. Every write is
 * committed synchronously before returning.
 */
package com.nortanor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** 保存登录信息（令牌、是否记住密码、账号、密码） */
public class SharedPresUtils {
	private static final String FILE_NAME = "sunnybaby";
	private SharedPreferences sp;

	private SharedPresUtils(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
	}

	public static SharedPresUtils getsSharedPresUtils(Context context) {
		return new SharedPresUtils(context);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	/** 保存是否记住密码、账号、密码 */
	public void saveUserInfo(boolean remember, String username, String userpwd) {
		sp.edit().putBoolean("rememberflag", remember)
				.putString("username", username)
				.putString("userpwd", userpwd).commit();
	}

	/** rememberflag（Boolean，未保存过为 false）、username、userpwd */
	public Map<String, Object> loadUserInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("rememberflag", sp.getBoolean("rememberflag", false));
		map.put("username", sp.getString("username", null));
		map.put("userpwd", sp.getString("userpwd", null));
		return map;
	}
}
