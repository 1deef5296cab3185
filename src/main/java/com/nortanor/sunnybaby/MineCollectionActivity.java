package com.nortanor.sunnybaby;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nortanor.app.BaseActivity;
import com.nortanor.net.HttpClientUtils;
import com.lidroid.xutils.ViewUtils;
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

	}
}
