/*
 * Shows a list of camera items as rows that each stream live video through an EZOpenSDK player.
 * Tapping a row's play button runs a chain of HTTP calls: a charge check, then a camera-open
 * check, then an access-token fetch, and finally player creation. The charge and camera-open
 * checks let playback continue when their request fails or returns a code other than 200. Per-row
 * arrays indexed by list position hold the player, playing state, progress and timer. These arrays
 * are shared by the UI thread, EZHandler messages and background progress and timer threads.
 * Starting a row releases every player, and playPosition plus per-row thread ids let stale threads
 * and callbacks see that they are no longer current.
 */
package com.nortanor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortanor.bean.BabyOnlineItemBean;
import com.nortanor.bean.EzvizResult;
import com.nortanor.bean.IsCameraOpenResult;
import com.nortanor.bean.IsChargesResult;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.parse.BaseParser;
import com.nortanor.sunnybaby.BabyOnlineFullScreenActivity;
import com.nortanor.sunnybaby.EntryPageActivity;
import com.nortanor.sunnybaby.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import java.util.List;

public class BabyOnlineAdapter extends BaseAdapter {

	private Context context;
	/**
	 * One client serves every HTTP call in the chain; its callbacks update the captured row holder
	 * directly.
	 */
	HttpClientUtils http = null;
	private EZOpenSDK ezOpenSDK;
	private List<BabyOnlineItemBean> lists;

	/**
	 * One player slot per row, filled in play; releasePlayer stops and releases a player but
	 * leaves its reference in the slot.
	 */
	private EZPlayer[] ezPlayer;
	BitmapUtils bitmapUtils = null;

	/**
	 * True from the play-success message until the row is released or a play-fail message arrives;
	 * getView restarts any row marked true.
	 */
	private boolean[] playingSuccess;
	/**
	 * Fake loading percentage per row (0 to 99), advanced by ProcessRunnable and raised by SDK
	 * milestone messages.
	 */
	private int[] process;
	/**
	 * Milliseconds the progress thread sleeps before its next one-point tick; it grows by 50 per
	 * tick and resets to 200 at each milestone.
	 */
	private int[] vprocess;
	/**
	 * Seconds of continuous playback counted by TimerRunnable; 1800 ticks trigger the 30-minute
	 * auto stop.
	 */
	private int[] timer;
	/**
	 * Id of the newest progress or timer thread per row; older threads compare their own id
	 * against this and stop acting once it differs.
	 */
	private long[] processThreadId;
	private long[] timerThreadId;
	/**
	 * Row whose timer may still auto-stop playback, or -1; clearing it makes a pending timer
	 * callback do nothing.
	 */
	private int timerPosition = -1;
	/**
	 * Row being started or played; SDK messages and progress updates for any other row leave the
	 * UI alone.
	 */
	private int playPosition = -1;
	/**
	 * Cleared for 80 ms after each accepted play call; a second call inside that window only shows
	 * a toast.
	 */
	private boolean flag = true;

	public BabyOnlineAdapter(Context context, List<BabyOnlineItemBean> lists,
			EZOpenSDK ezOpenSDK) {
		this.context = context;
		this.lists = lists;
		this.ezOpenSDK = ezOpenSDK;
		// Every per-row array is sized once from the list, so a null list gives empty arrays and
		// getCount returns 0.
		ezPlayer = new EZPlayer[lists != null ? lists.size() : 0];
		http = new HttpClientUtils();
		bitmapUtils = new BitmapUtils(context);
		process = new int[lists != null ? lists.size() : 0];
		vprocess = new int[lists != null ? lists.size() : 0];
		timer = new int[lists != null ? lists.size() : 0];
		playingSuccess = new boolean[lists != null ? lists.size() : 0];
		timerThreadId = new long[lists != null ? lists.size() : 0];
		processThreadId = new long[lists != null ? lists.size() : 0];
		for (int i = 0; i < vprocess.length; i++) {
			// Each row's first progress tick waits 200 ms.
			vprocess[i] = 200;
		}
	}

	/**
	 * The given row starts playing automatically the first time getView builds it, as long as it
	 * has no player yet.
	 */
	public BabyOnlineAdapter(Context context, List<BabyOnlineItemBean> lists,
			EZOpenSDK ezOpenSDK, int position) {
		this(context, lists, ezOpenSDK);
		playPosition = position;
	}

	/**
	 * Replaces the fresh playing-state array with the given one, which must have an entry for
	 * every row; rows set to true restart in getView.
	 */
	public BabyOnlineAdapter(Context context, List<BabyOnlineItemBean> lists,
			EZOpenSDK ezOpenSDK, boolean[] playStatus) {
		this(context, lists, ezOpenSDK);
		this.playingSuccess = playStatus;
	}

	@Override
	public int getCount() {

		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// Items are read straight from lists inside getView, so getItem and getItemId are
		// placeholders.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		// A new row view is inflated on every call and convertView is ignored, so each row's
		// listeners capture their own holder and surface.
		View view = LayoutInflater.from(context).inflate(
				R.layout.babyonline_item, null);
		holder.title = (TextView) view
				.findViewById(R.id.babyonline_item_title);
		holder.movie_player = (SurfaceView) view
				.findViewById(R.id.babyonline_item_movie_player);
		holder.movie_loadingimage = (ImageView) view
				.findViewById(R.id.babyonline_item_movie_loadingimage);
		holder.movie_background = view
				.findViewById(R.id.babyonline_item_movie_background);
		holder.movie_play = (Button) view
				.findViewById(R.id.babyonline_item_movie_play);
		holder.movie_loading = (TextView) view
				.findViewById(R.id.babyonline_item_movie_loading);
		holder.movie_loadfailed = (TextView) view
				.findViewById(R.id.babyonline_item_movie_loadfailed);
		holder.movie_controlbar = view
				.findViewById(R.id.babyonline_item_movie_controlbar);
		holder.movie_playorpause = (ImageButton) view
				.findViewById(R.id.babyonline_item_movie_playorpause);
		holder.movie_fullscreen = (ImageButton) view
				.findViewById(R.id.babyonline_item_movie_fullscreen);

		final SurfaceHolder sh = holder.movie_player.getHolder();
		// The row the screen was opened for starts while it has no player yet; a playing row
		// starts again in its new view, once.
		if (position == playPosition && ezPlayer[position] == null) {
			Log.d("TAGx", "8098:" + position);
			startPlay(position, holder, sh, parent);
		} else if (playingSuccess[position]) {
			Log.d("TAGx", "8098:" + position + ":" + playingSuccess[position]);
			startPlay(position, holder, sh, parent);
		}
		final BabyOnlineItemBean item = lists.get(position);

		holder.title.setText(item.getTitle());
		// The preview image loads only for a non-null, non-empty uri; otherwise the layout's
		// default stays.
		if (item.getImg_uri() != null && !"".equals(item.getImg_uri())) {
			bitmapUtils.display(holder.movie_loadingimage, item.getImg_uri());
		}
		// Both the play button and the failure label restart the full chain of charge check,
		// open-time check, token fetch and play.
		holder.movie_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isCharges(position, holder, sh, parent);
			}
		});
		holder.movie_loadfailed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isCharges(position, holder, sh, parent);
			}
		});
		holder.movie_playorpause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the row is playing, the button pauses it: the player is released and the
				// row returns to its idle cover with the resume icon.
				if (playingSuccess[position]) {
					if (ezPlayer[position] != null) {
						// Clearing timerPosition first keeps the 30-minute timer callback from
						// also releasing this row.
						timerPosition = -1;
						boolean isRelease = releasePlayer(position);
						if (isRelease) {
							holder.movie_loading.setText("已暂停播放");
							holder.movie_playorpause
									.setImageResource(R.drawable.babyonline_continue);
							holder.movie_loadingimage.setVisibility(View.VISIBLE);
							holder.movie_background.setVisibility(View.VISIBLE);
							holder.movie_loading.setVisibility(View.VISIBLE);
							holder.movie_loadfailed.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					// When the row is not playing, the button resumes it by releasing any leftover
					// player and fetching a new token, skipping the charge and open-time checks.
					releasePlayer(position);
					holder.movie_loading
							.setText(context
									.getString(R.string.babyonline_item_movie_loading));
					holder.movie_loadfailed.setVisibility(View.INVISIBLE);
					holder.movie_playorpause
							.setImageResource(R.drawable.babyonline_continue);
					loginEzviz(position, sh, holder);
				}
			}
		});
		holder.movie_fullscreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context,
						BabyOnlineFullScreenActivity.class);

				String camera_id = lists.get(position).getCamera_id();

				intent.putExtra("camera_id", camera_id);
				intent.putExtra("position", position);
				// Sends a copy of the playing-state array so the full-screen screen can tell which
				// rows were active.
				intent.putExtra("playStatus", playingSuccess.clone());
				intent.putExtra("title", item.getTitle());

				// All players are released before the list screen is left, so no stream stays open
				// behind the full-screen one.
				releasePlayer();

				context.startActivity(intent);

				// Close the list screen shortly after the full-screen one starts
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
						}
						((Activity) context).finish();
					}
				}).start();
			}
		});

		return view;
	}

	/**
	 * First step of the play chain: asks the server whether this phone number and device may use
	 * video. Only a 200 reply whose type is not 1 stops the chain and shows a message.
	 */
	protected void isCharges(int position, ViewHolder holder,
			SurfaceHolder sh, ViewGroup parent) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission and may return null, which is then sent as
		// the text "null".
		String imei = tm.getDeviceId();

		Log.d("TAG", "imei:" + imei);
		String url = "http://203.0.113.5/bms/api/apiGetCharges.do";
		url += "?v=" + context.getString(R.string.version);
		url += "&phoneNo="
				+ EntryPageActivity.loginResult.getParent().getPhoneNo();
		url += "&imei=" + imei;

		Log.d("TAG", "url:" + url);

		http.getJsonData(HttpRequest.HttpMethod.GET, url, null,
				new BaseParser<IsChargesResult>() {

					@Override
					public IsChargesResult parseObject(String data) {
						return JSON.parseObject(data, IsChargesResult.class);
					}
				}, new HttpClientUtils.JsonRequestCallBack<IsChargesResult>() {

					@Override
					public void success(IsChargesResult object) {
						Log.d("TAG", object.toString());
						// Type 1 continues to the open-time check; a non-200 code or a request
						// failure also continues.
						if (object.getHead().getCode() == 200) {
							if (object.getData().getType() == 1) {
								isCameraOpen(position, holder, sh, parent);

							} else {
								holder.movie_play.setVisibility(View.INVISIBLE);
								holder.movie_loadingimage
										.setVisibility(View.INVISIBLE);
								holder.movie_loading.setText("您未开通此功能，请付费后再使用");
								holder.movie_loading
										.setVisibility(View.VISIBLE);
							}
						} else {
							isCameraOpen(position, holder, sh, parent);
						}
					}

					@Override
					public void fail(String errorinfo) {
						Log.d("TAG", "errorinfo:" + errorinfo);
						isCameraOpen(position, holder, sh, parent);
					}
				});
	}

	/**
	 * Second step: asks whether this class's camera is open now. A 200 reply whose data is not 1
	 * shows a message instead of playing; any other outcome goes on to startPlay.
	 */
	protected void isCameraOpen(int position, ViewHolder holder,
			SurfaceHolder sh, ViewGroup parent) {
		Log.d("TAGx", "classId:" + lists.get(position).getId());

		String url = "http://203.0.113.5/bms/security/testCameraIsOpen.do";
		url += "?classId=" + lists.get(position).getId();

		Log.d("TAG", "url:" + url);

		http.getJsonData(HttpRequest.HttpMethod.GET, url, null,
				new BaseParser<IsCameraOpenResult>() {

					@Override
					public IsCameraOpenResult parseObject(String data) {
						return JSON
								.parseObject(data, IsCameraOpenResult.class);
					}
				}, new HttpClientUtils.JsonRequestCallBack<IsCameraOpenResult>() {

					@Override
					public void success(IsCameraOpenResult object) {
						Log.d("TAG", object.toString());
						if (object.getHead().getCode() == 200) {
							if (object.getData() == 1) {
								startPlay(position, holder, sh, parent);
							} else {
								holder.movie_play.setVisibility(View.INVISIBLE);
								holder.movie_loadingimage
										.setVisibility(View.INVISIBLE);
								holder.movie_loading.setText("该时间段不支持视频播放");
								holder.movie_loading
										.setVisibility(View.VISIBLE);
							}
						} else {
							startPlay(position, holder, sh, parent);
						}
					}

					@Override
					public void fail(String errorinfo) {
						Log.d("TAG", "errorinfo:" + errorinfo);
						startPlay(position, holder, sh, parent);
					}
				});
	}

	/**
	 * Releases every player, resets each row currently attached to parent to its idle look, marks
	 * this row as loading, then fetches a token. Only children of parent are reset; rows off
	 * screen keep whatever views they had.
	 */
	private void startPlay(final int position, final ViewHolder holder,
			final SurfaceHolder sh, ViewGroup parent) {
		releasePlayer();

		// Reset every visible item to its idle state
		for (int i = 0; i < parent.getChildCount(); i++) {
			View convertView = parent.getChildAt(i);
			SurfaceView movie_player = (SurfaceView) convertView
					.findViewById(R.id.babyonline_item_movie_player);
			ImageView movie_loadingimage = (ImageView) convertView
					.findViewById(R.id.babyonline_item_movie_loadingimage);
			View movie_background = convertView
					.findViewById(R.id.babyonline_item_movie_background);
			Button movie_play = (Button) convertView
					.findViewById(R.id.babyonline_item_movie_play);
			TextView movie_loading = (TextView) convertView
					.findViewById(R.id.babyonline_item_movie_loading);
			TextView movie_loadfailed = (TextView) convertView
					.findViewById(R.id.babyonline_item_movie_loadfailed);
			View movie_controlbar = convertView
					.findViewById(R.id.babyonline_item_movie_controlbar);

			movie_player.setVisibility(View.VISIBLE);
			movie_loadingimage.setVisibility(View.VISIBLE);
			movie_background.setVisibility(View.INVISIBLE);
			movie_play.setVisibility(View.VISIBLE);
			movie_loading.setVisibility(View.INVISIBLE);
			movie_loadfailed.setVisibility(View.INVISIBLE);
			movie_controlbar.setVisibility(View.INVISIBLE);
		}
		holder.movie_background.setVisibility(View.VISIBLE);
		holder.movie_play.setVisibility(View.INVISIBLE);
		holder.movie_loading.setVisibility(View.VISIBLE);
		holder.movie_loadfailed.setVisibility(View.INVISIBLE);
		holder.movie_playorpause
				.setImageResource(R.drawable.babyonline_continue);


		loginEzviz(position, sh, holder);

	}

	/**
	 * Third step: fetches an access token for the device, hands it to the SDK and then calls play.
	 * A non-200 code or a failure shows the failure label, which restarts the chain when tapped.
	 */
	private void loginEzviz(int position, SurfaceHolder sh, ViewHolder holder) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();

		Log.d("TAG", "imei:" + imei);
		String url = "http://203.0.113.5/bms/api/getHikvisionToken.do";
		url += "?v=" + context.getString(R.string.version);
		url += "&imei=" + imei;

		Log.d("TAG", "url:" + url);

		http.getJsonData(HttpRequest.HttpMethod.GET, url, null,
				new BaseParser<EzvizResult>() {

					@Override
					public EzvizResult parseObject(String data) {
						return JSON.parseObject(data, EzvizResult.class);
					}
				}, new HttpClientUtils.JsonRequestCallBack<EzvizResult>() {

					@Override
					public void success(EzvizResult object) {
						Log.d("TAG", "code:" + object.getHead().getCode());
						if (object.getHead().getCode() == 200) {

							String accessToken = object.getData()
									.getAccesssToken();

							// The SDK needs the token before createPlayer in play can open the
							// camera stream.
							ezOpenSDK.setAccessToken(accessToken);
							Log.d("TAGx", "access token set");
							play(position, sh, holder);

						} else {
							Log.d("TAGx", "login failed!");
							holder.movie_loading.setVisibility(View.INVISIBLE);
							holder.movie_loadfailed.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void fail(String errorinfo) {
						Log.d("TAG", "errorinfo:" + errorinfo);
						Log.d("TAGx", "login failed!");
						holder.movie_loading.setVisibility(View.INVISIBLE);
						holder.movie_loadfailed.setVisibility(View.VISIBLE);
					}
				});

	}

	/**
	 * Creates and starts the player for one row while a progress thread animates the loading text.
	 * Calls made within 80 ms of an accepted call are refused with a toast.
	 */
	private void play(final int position, final SurfaceHolder sh,
			final ViewHolder holder) {

		if (!flag) {
			Toast.makeText(context, "您的操作太过频繁，请稍后", Toast.LENGTH_SHORT)
					.show();
		} else {
			// Block further play requests for a short moment
			flag = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(80);
					} catch (InterruptedException e) {
					}
					flag = true;
				}
			}).start();
			// Resets this row's progress, tick delay and playing state so the new progress thread
			// and handler start from zero.
			process[position] = 0;
			vprocess[position] = 200;
			playingSuccess[position] = false;

			// Setting playPosition makes this row current, so handler messages and progress
			// updates for any earlier row are ignored.
			playPosition = position;

			ProcessRunnable processRunnable = new ProcessRunnable(position,
					holder);
			Thread thread = new Thread(processRunnable);
			// Storing the new thread's id makes any older progress thread for this row stop
			// touching the UI.
			processThreadId[position] = thread.getId();
			processRunnable.setThreadId(thread.getId());
			thread.start();

			String camera_id = lists.get(position).getCamera_id();

			// The player is created after the progress thread starts, so the loading text animates
			// even if setup below fails early.
			ezPlayer[position] = ezOpenSDK.createPlayer(
					context, camera_id);

			boolean isSetSurfaceHold = ezPlayer[position]
					.setSurfaceHold(sh);
			Log.d("TAGx", "ezviz-->isSetSurfaceHold : " + isSetSurfaceHold);

			if (!isSetSurfaceHold) {
				holder.movie_loadfailed.setVisibility(View.VISIBLE);
				return;
			}

			// This first handler is used only to check that setHandler succeeds. The EZHandler set
			// before startRealPlay is the one that receives playback messages.
			boolean isSetHandler = ezPlayer[position]
					.setHandler(new Handler());
			Log.d("TAGx", "ezviz-->isSetHandler : " + isSetHandler);

			if (!isSetHandler) {
				holder.movie_loadfailed.setVisibility(View.VISIBLE);
				return;
			}

			try {
				// A failure to set HD quality is only logged, and playback goes on at the player's
				// default level.
				boolean isSetVideoLevel = ezPlayer[position]
						.setVideoLevel(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
				Log.d("TAGx", "ezviz-->isSetVideoLevel : " + isSetVideoLevel);
			} catch (BaseException e) {
				e.printStackTrace();
			}

			ezPlayer[position].setHandler(new EZHandler(position, holder));
			boolean isStartRealPlay = ezPlayer[position].startRealPlay();
			Log.d("TAGx", "ezviz-->isStartRealPlay : " + isStartRealPlay);

			if (!isStartRealPlay) {
				holder.movie_loadfailed.setVisibility(View.VISIBLE);
				return;
			}
		}
	}

	/**
	 * Stops the row's stream only if it is marked playing, clears that mark and releases the
	 * player. It always returns true, so callers' checks on the result always pass.
	 */
	public boolean releasePlayer(int position) {
		if (ezPlayer[position] != null) {
			if (playingSuccess[position]) {
				ezPlayer[position].stopRealPlay();
			}
			playingSuccess[position] = false;

			ezOpenSDK.releasePlayer(ezPlayer[position]);
		}
		return true;
	}

	/**
	 * Same release steps for every row that has a player; used before starting a new row or
	 * leaving the screen.
	 */
	public void releasePlayer() {
		for (int i = 0; i < ezPlayer.length; i++) {
			if (ezPlayer[i] != null) {
				if (playingSuccess[i]) {
					ezPlayer[i].stopRealPlay();
				}
				playingSuccess[i] = false;

				ezOpenSDK.releasePlayer(ezPlayer[i]);
			}
		}
	}

	/**
	 * Raises progress to a milestone but never lowers it, and always resets the tick delay. For
	 * example, progress 35 with milestone 40 becomes 40 and the next tick waits 200 ms, while
	 * progress 45 with milestone 40 stays 45.
	 */
	private void setProcess(int i, int process) {
		if (this.process[i] < process) {
			this.process[i] = process;
		}
		vprocess[i] = 200;
	}

	/**
	 * Background loop that advances one row's loading percentage and, near 98 to 99, turns a
	 * still-unsuccessful attempt into a timeout failure.
	 */
	class ProcessRunnable implements Runnable {
		private int position;
		private ViewHolder holder;
		private long threadId;

		public void setThreadId(long threadId) {
			this.threadId = threadId;
		}

		public ProcessRunnable(int position, ViewHolder holder) {
			this.position = position;
			this.holder = holder;
			process[position] = 0;
		}

		@Override
		public void run() {
			// Ticks slow down as they go: without milestones the delays run 200, 250, 300 ms and
			// so on. A success mark ends the loop at once, and the loop exits after the tick that
			// reaches 99.
			while (process[position] <= 98) {
				try {
					Thread.sleep(vprocess[position]);
				} catch (InterruptedException e) {
				}
				process[position]++;
				vprocess[position] += 50;

				if (playingSuccess[position]) {
					process[position] = 0;
					break;
				}
				// At 98 or more the thread waits a further 8 seconds before posting, so the
				// timeout check below happens only after that grace period.
				if (process[position] >= 98) {
					SystemClock.sleep(8 * 1000);
				}

				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						holder.movie_loading.setText(process[position] + "%");
						// Only the newest thread of the current row may act. The check reads
						// process at run time, so it fires for 98 and again for 99 if play still
						// has not succeeded.
						if (processThreadId[position] == threadId
								&& playPosition == position) {
							if (process[position] >= 98
									&& process[position] <= 99) {
								if (playingSuccess[position]) {
									process[position] = 0;
								} else {
									Log.d("TAGx", "playing failed : time out");
									holder.movie_loading
											.setVisibility(View.INVISIBLE);
									holder.movie_loadfailed
											.setVisibility(View.VISIBLE);

									releasePlayer(position);
								}
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Background countdown that stops a row after 30 minutes of continuous play, unless a newer
	 * timer or a pause has taken over.
	 */
	class TimerRunnable implements Runnable {
		private long threadId;
		private int position;
		private ViewHolder holder;

		public void setThreadId(long threadId) {
			this.threadId = threadId;
		}

		public TimerRunnable(int position, ViewHolder holder) {
			this.position = position;
			this.holder = holder;
			timer[position] = 0;
		}

		@Override
		public void run() {
			timer[position] = 0;
			// 1800 one-second ticks make 30 minutes. The loop quits early as soon as a newer timer
			// thread replaces this one's id.
			while (timer[position] < 1800 && timerThreadId[position] == threadId) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
				timer[position]++;
			}

			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The release happens only if this is still the current timer, the row is
					// still the timed row and a player exists; a pause or newer start therefore
					// makes this a no-op.
					if (timerThreadId[position] == threadId
							&& timerPosition == position
							&& ezPlayer[position] != null) {
						boolean isRelease = releasePlayer(position);
						if (isRelease) {
							holder.movie_loading.setText("您已连续播放30分钟，自动为您关闭");
							holder.movie_playorpause
									.setImageResource(R.drawable.babyonline_continue);
							holder.movie_loadingimage
									.setVisibility(View.VISIBLE);
							holder.movie_background
									.setVisibility(View.VISIBLE);
							holder.movie_loading.setVisibility(View.VISIBLE);
							holder.movie_loadfailed
									.setVisibility(View.INVISIBLE);
						}
						timerPosition = -1;
					}
				}
			});
		}
	}

	/**
	 * View references for one row, filled in getView and captured by its listeners and background
	 * runnables.
	 */
	class ViewHolder {
		TextView title;
		SurfaceView movie_player;
		ImageView movie_loadingimage;
		View movie_background;
		Button movie_play;
		TextView movie_loading;
		TextView movie_loadfailed;
		View movie_controlbar;
		ImageButton movie_playorpause;
		ImageButton movie_fullscreen;
	}

	/**
	 * Receives the player's status messages for one row. Milestone messages raise the progress, a
	 * success message shows the video and starts the timer, and a failure message shows the
	 * failure label.
	 */
	class EZHandler extends Handler {
		private int position;
		private ViewHolder holder;

		public EZHandler(int position, ViewHolder holder) {
			super();
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d("TAGx-Ezviz", "handle message:" + "what-" + msg.what
					+ "    arg1-" + msg.arg1 + "    arg2-" + msg.arg2);
			switch (msg.what) {
			case 102: {
				// Sleeps 200 ms on the handler's own thread before the row is revealed as playing.
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
				Log.d("TAGx-Ezviz", "MSG_REALPLAY_PLAY_SUCCESS");

				// A success for a row that is no longer current leaves its playing state and UI
				// unchanged.
				if (playPosition == position) {
					playingSuccess[position] = true;

					timerPosition = position;

					TimerRunnable timerRunnable = new TimerRunnable(position,
							holder);
					Thread timerThread = new Thread(timerRunnable);
					timerThreadId[position] = timerThread.getId();
					timerRunnable.setThreadId(timerThread.getId());
					timerThread.start();

					holder.movie_loadingimage.setVisibility(View.INVISIBLE);
					holder.movie_background.setVisibility(View.INVISIBLE);
					holder.movie_loading.setVisibility(View.INVISIBLE);
					holder.movie_controlbar.setVisibility(View.VISIBLE);
					holder.movie_playorpause
							.setImageResource(R.drawable.babyonline_suspend);
				}
				break;
			}
			case 103: {
				Log.d("TAGx-Ezviz", "MSG_REALPLAY_PLAY_FAIL");
				// The playing mark is cleared even for a non-current row, so getView will not
				// restart it.
				playingSuccess[position] = false;
				if (playPosition == position) {
					holder.movie_loading.setVisibility(View.INVISIBLE);
					holder.movie_loadfailed.setVisibility(View.VISIBLE);
				}
				break;
			}
			case 111: {
				Log.d("TAGx-Ezviz", "MSG_REALPLAY_PASSWORD_ERROR");
				break;
			}
			case 112: {
				Log.d("TAGx-Ezviz", "MSG_REALPLAY_ENCRYPT_PASSWORD_ERROR");
				break;
			}

			// Milestones lift progress to 20, 40, 60 and 80 as the logged stages arrive, via
			// setProcess.
			case 100:
				Log.d("TAGx-Ezviz", "MSG_GET_CAMERA_INFO_SUCCESS");
				setProcess(position, 20);
				break;

			case 125:
				Log.d("TAGx-Ezviz", "MSG_REALPLAY_PLAY_START");
				setProcess(position, 40);
				break;

			case 126:
				Log.d("TAGx-Ezviz", "MSG_REALPLAY_CONNECTION_START");
				setProcess(position, 60);
				break;

			case 127:
				Log.d("TAGx-Ezviz", "MSG_REALPLAY_CONNECTION_SUCCESS");
				setProcess(position, 80);
				break;

			default:
				break;
			}
		}

	}
}
