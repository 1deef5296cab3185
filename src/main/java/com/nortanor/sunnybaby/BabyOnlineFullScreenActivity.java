/*
 * Full-screen live view of one camera, with the camera id, title and list position taken from
 * intent extras. An EZPlayer draws onto the SurfaceView and reports state through a main-thread
 * Handler that hides or replaces the loading text. The exit button and Back both go through
 * onBackPressed, which releases the player, restarts the list with the same position and finishes.
 */
package com.nortanor.sunnybaby;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nortanor.app.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

/** 宝贝在线全屏播放；退出时回到列表，继续播放原来那一行 */
public class BabyOnlineFullScreenActivity extends BaseActivity {
	@ViewInject(R.id.babyonline_fullscreen_player)
	private SurfaceView player;
	@ViewInject(R.id.babyonline_fullscreen_title)
	private TextView title;
	@ViewInject(R.id.babyonline_fullscreen_loading)
	private TextView loading;
	@ViewInject(R.id.babyonline_fullscreen_exit)
	private ImageButton exit;

	private EZPlayer ezPlayer;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.babyonline_fullscreen);
		ViewUtils.inject(this);

		position = getIntent().getIntExtra("position", -1);
		title.setText(getIntent().getStringExtra("title"));
		play(getIntent().getStringExtra("camera_id"));

		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void play(String camera_id) {
		ezPlayer = EZOpenSDK.getInstance().createPlayer(this, camera_id);
		ezPlayer.setSurfaceHold(player.getHolder());
		ezPlayer.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d("TAGx-Ezviz", "handle message:" + "what-" + msg.what);
				// Only codes 102 and 103 change the view; every other message is just logged.
				if (msg.what == 102) {// MSG_REALPLAY_PLAY_SUCCESS
					loading.setVisibility(View.INVISIBLE);
				} else if (msg.what == 103) {// MSG_REALPLAY_PLAY_FAIL
					loading.setText(R.string.babyonline_item_movie_loadfailed);
				}
			}
		});
		// A false return means the start was refused outright, so the failure text is shown
		// without waiting for message 103.
		if (!ezPlayer.startRealPlay()) {
			loading.setText(R.string.babyonline_item_movie_loadfailed);
		}
	}

	@Override
	public void onBackPressed() {
		EZOpenSDK.getInstance().releasePlayer(ezPlayer);
		// A fresh list screen is started rather than returned to, so it reloads and uses position
		// to resume that row.
		Intent intent = new Intent(this, BabyOnlineActivity.class);
		intent.putExtra("position", position);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
	}
}
