/*
 * Shows the settings screen, with links to notification settings, password change and the about
 * page, plus cache size, cache clearing and logout. The cache covers the "searchCache" preferences
 * written by SearchActivity and the files under the SunnyBaby folder on external storage.
 * getCacheSize adds up that folder's size and clearCache deletes its contents, both recursively.
 * Account entries are hidden while EntryPageActivity.loginResult is null.
 */
package com.nortanor.sunnybaby;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.nortanor.app.BaseActivity;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.service.HeartService;
import com.nortanor.utils.SharedPresUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

public class SettingActivity extends BaseActivity {
	@ViewInject(R.id.title_title)private TextView title;
	@ViewInject(R.id.title_left) private ImageButton back;
	@ViewInject(R.id.title_right) private ImageButton nullButton;
	@ViewInject(R.id.setting_notice) private TextView notice;
	@ViewInject(R.id.setting_swpwd) private TextView swpwd;
	@ViewInject(R.id.setting_cachesize) private TextView cachesize;
	@ViewInject(R.id.setting_clearcache) private View clearcache;
	@ViewInject(R.id.setting_about) private TextView about;
	@ViewInject(R.id.setting_logout) private TextView logout;
	HttpClientUtils http;
	/**
	 * Root folder for the file cache, used both for measuring and for clearing.
	 */
	private String photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + 
			"/SunnyBaby/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		ViewUtils.inject(this);
		http = new HttpClientUtils();
		init();
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
			}
		});
		notice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SettingActivity.this, SettingNoticeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
			}
		});
		swpwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SettingActivity.this, SettingSwpwdActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
			}
		});
		clearcache.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Uses the same preference file and counter reset as SearchActivity's clear
				// button, so search history numbering starts again at "cache1".
				SharedPreferences pres = getSharedPreferences("searchCache", MODE_PRIVATE);
				Editor editor = pres.edit();
				editor.clear();
				editor.putInt("cachesize", 0);
				editor.commit();
				clearCache(photoPath);
				// The label is set to "0KB" directly rather than measured again after deleting.
				cachesize.setText("0KB");
				Toast.makeText(SettingActivity.this, "缓存已清空", Toast.LENGTH_SHORT).show();
			}
		});
		about.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
			}
		});
		logout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(SettingActivity.this)
				.setMessage("是否退出？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Logout stops push and the heart service, drops the in-memory login
						// result and the stored token, then opens the entry page.
						JPushInterface.stopPush(getApplicationContext());
						stopService(new Intent(SettingActivity.this, HeartService.class));
						EntryPageActivity.loginResult = null;
						SharedPresUtils.getsSharedPresUtils(SettingActivity.this).putString("userToken", "");
						startActivity(new Intent(SettingActivity.this, EntryPageActivity.class));
						overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
					}
				})
				.show();
			}
		});
	}
	private void init(){
		title.setText("系统设置");
		nullButton.setVisibility(View.INVISIBLE);
		// A null login result hides the notification, password and logout entries.
		if (EntryPageActivity.loginResult == null) {
			notice.setVisibility(View.GONE);
			swpwd.setVisibility(View.GONE);
			logout.setVisibility(View.GONE);
		}
		// Integer division truncates: 1,572,864 bytes shows "1MB", and anything under 1024 bytes
		// shows "0KB".
		long size = getCacheSize(photoPath);
		if (size < 1024*1024) {
			cachesize.setText(size/1024 + "KB");
		}else if (size < 1024*1024*1024) {
			cachesize.setText(size/(1024*1024) + "MB");
		}else {
			cachesize.setText(size/(1024*1024*1024) + "GB");
		}
	}
	/**
	 * Returns 0 when the path is missing, is not a directory, or listFiles returns null. Otherwise
	 * it adds each file's length and recurses into subfolders.
	 */
	private long getCacheSize(String filePath){
		long size =0;
		File file = new File(filePath);
		if (file.exists() && file.isDirectory()) {
			File[] fileList = file.listFiles();
			if (fileList == null) {
				return 0;
			}
			for (File f : fileList) {
				if (f.isDirectory()) {
					size += getCacheSize(f.getAbsolutePath());
				}else{
					size = size + f.length();
				}
			}
		}else{
			return 0;
		}
		return size;
	}
	private void clearCache(String filePath){
		File file = new File(filePath);
		if (file.exists() && file.isDirectory()) {
			File[] fileList = file.listFiles();
			if (fileList == null) {
				return;
			}
			for (File f : fileList) {
				if (f.isDirectory()) {
					clearCache(f.getAbsolutePath());
				}else{
					f.delete();
				}
			}
			// Subfolders are emptied first because File.delete does not remove a non-empty
			// directory. The name check keeps any folder named SunnyBaby, including the root.
			if (!file.getName().equals("SunnyBaby")) {
				file.delete();
			}
		}
	}
	
}
