/*
 * Shows the notification settings screen with the title "消息通知", a hidden right title button, and a
 * back button that closes the screen with the exit animation. The vibration, sound, class, fence,
 * school and transport rows and their switch images are bound by injection, while this class
 * itself sets only the title bar.
 */
package com.nortanor.sunnybaby;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortanor.app.BaseActivity;
import com.nortanor.net.HttpClientUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SettingNoticeActivity extends BaseActivity {
	@ViewInject(R.id.title_title)private TextView title;
	@ViewInject(R.id.title_left) private ImageButton back;
	@ViewInject(R.id.title_right) private ImageButton nullButton;
	@ViewInject(R.id.setting_notice_shock) private View shock;
	@ViewInject(R.id.setting_notice_shock_sw) private ImageView shock_sw;
	@ViewInject(R.id.setting_notice_sound) private View sound;
	@ViewInject(R.id.setting_notice_sound_sw) private ImageView sound_sw;
	@ViewInject(R.id.setting_notice_class) private View clazz;
	@ViewInject(R.id.setting_notice_class_sw) private ImageView clazz_sw;
	@ViewInject(R.id.setting_notice_electronicfence) private View electronicfence;
	@ViewInject(R.id.setting_notice_electronicfence_sw) private ImageView electronicfence_sw;
	@ViewInject(R.id.setting_notice_school) private View school;
	@ViewInject(R.id.setting_notice_school_sw) private ImageView school_sw;
	@ViewInject(R.id.setting_notice_safetransport) private View safetransport;
	@ViewInject(R.id.setting_notice_safetransport_sw) private ImageView safetransport_sw;
	HttpClientUtils http;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_notice);
		// Injection must follow setContentView so the annotated fields resolve against the
		// inflated layout, and init() relies on title and nullButton being set.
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
	}
	private void init(){
		title.setText("消息通知");
		// INVISIBLE rather than GONE keeps the button's space in the title bar.
		nullButton.setVisibility(View.INVISIBLE);
	}
	
}
