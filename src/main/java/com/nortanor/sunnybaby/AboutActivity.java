/*
 * Static about screen. It injects its views, titles the shared header, hides the right button and
 * shows "V" followed by the app_version string. The left button finishes with the same exit
 * animation the other screens use.
 */
package com.nortanor.sunnybaby;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nortanor.app.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/** 关于我们 */
public class AboutActivity extends BaseActivity {
	@ViewInject(R.id.title_title)
	private TextView title;
	@ViewInject(R.id.title_left)
	private ImageButton back;
	@ViewInject(R.id.title_right)
	private ImageButton nullButton;
	/** 当前版本 **/
	@ViewInject(R.id.about_version)
	private TextView version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		ViewUtils.inject(this);

		title.setText(R.string.setting_about);
		nullButton.setVisibility(View.INVISIBLE);
		version.setText("V" + getString(R.string.app_version));

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
			}
		});
	}
}
