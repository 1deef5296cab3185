/*
 * Placeholder screen for features under construction: it shows a title, and its back button closes
 * it with the exit animation.
 */
package com.nortanor.sunnybaby;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nortanor.app.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**建设中**/
public class None extends BaseActivity {
	@ViewInject(R.id.title_title)
	private TextView title;
	@ViewInject(R.id.title_left)
	private ImageButton back;
	@ViewInject(R.id.title_right)
	private ImageButton nullButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.none);
		ViewUtils.inject(this);
		init();
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				None.this.finish();
				overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
			}
		});
	}
	
	private void init(){
		title.setText("阳光宝贝");
		// INVISIBLE, unlike GONE, keeps the button's space in the layout.
		nullButton.setVisibility(View.INVISIBLE);
		// The default title is replaced only by a "title" extra that is non-null and non-empty.
		String titleStr = this.getIntent().getStringExtra("title");
		if(titleStr != null && !"".equals(titleStr)){
			title.setText(titleStr);
		}
	}
}
