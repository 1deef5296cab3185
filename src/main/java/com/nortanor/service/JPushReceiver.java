/*
 * Ignores every broadcast except an opened notification. It reads the numeric type from the JSON
 * extras and starts the chosen screen in a new task, with a JPushNotifyItem under the "notify"
 * extra.
 */
package com.nortanor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.nortanor.bean.JPushNotifyItem;
import com.nortanor.sunnybaby.EntryPageActivity;
import com.nortanor.sunnybaby.SunnyBabyActivity;

/**
 * 推送通知被点开：附加字段 {"type":…} 和通知内容组成 JPushNotifyItem，
 * type 201（帐号在另一台手机登录）打开登录界面，其余打开主界面
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			return;
		}
		Bundle bundle = intent.getExtras();
		// getIntValue yields 0 when the extras have no type key, so such notices open the main
		// screen.
		int type = JSON.parseObject(bundle.getString(JPushInterface.EXTRA_EXTRA)).getIntValue("type");
		JPushNotifyItem item = new JPushNotifyItem(type, bundle.getString(JPushInterface.EXTRA_ALERT));
		Log.d("TAGx-notify", "notification opened, type " + type);

		Intent i = new Intent(context, type == 201 ? EntryPageActivity.class : SunnyBabyActivity.class);
		i.putExtra("notify", item);
		// Required because a receiver's Context is not an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
