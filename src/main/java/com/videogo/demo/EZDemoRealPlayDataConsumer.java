/*
 * Pulls a live stream through an RtspClient engine and feeds it to the player inherited from
 * EZDataConsumer. startPlay parses the URL into device, channel and port, builds the RTSP URL,
 * then creates an engine and calls startRtspProc up to three times. The engine then calls
 * onDataCallBack: headers reopen the player, data is fed into it, and every byte is added to
 * mStreamFlow, which setStreamFlow folds into stored totals. Message 258 while playing triggers
 * restarts, bounded by mRetryCount, which onDisplay clears on the first frame. mStopStatus is
 * checked at each stage so that a stop aborts pending work.
 */
package com.videogo.demo;

import android.net.Uri;
import android.text.TextUtils;

import com.hik.RtspClient.RtspClient;
import com.hik.RtspClient.RtspClientCallback;
import com.hik.streamconvert.StreamConvertCB;
import com.videogo.exception.BaseException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class EZDemoRealPlayDataConsumer extends EZDataConsumer implements
		RtspClientCallback {
	private static final String TAG = "EZDemoRealPlayDataConsumer";
	private long mStreamFlow = 0; // 实时流字节数
	private RtspClient mRtspClientSDK = null;
	/**
	 * -1 means no engine; closeRtspConn does nothing for it.
	 */
	private int mRtspEngineIndex = -1;
	private String mRtspUrl = null;
	private String mDeviceId = "";
	private int mChannelNo = -1;
	private String mSquareId = "";
	private int mVtmPort = 0;
	private boolean mStopStatus = false;
	private String mRtspRedirectUrl = null;

	/**
	 * The reconnect timer ticks once immediately and then each second, restarting play once its
	 * counter exceeds this, i.e. on the 16th tick with no data in between.
	 */
	private static final int REAL_CONNECT_TIMEOUT = 15;

	/**
	 * Filled by getTimes after each start attempt, including failed ones, and handed out as the
	 * same array by getRtspTimes.
	 */
	private long[] mRtspTimes = new long[10];

	/**
	 * Ticks since data last arrived; onDataCallBack sets it back to 0.
	 */
	private int mRtspReconn = 0;
	private Timer mRtspReconnTimer = null;
	private TimerTask mRtspReconnTimerTask = null;
	/**
	 * Restart attempts since the last first frame.
	 */
	private int mRetryCount = 0;

	public EZDemoRealPlayDataConsumer() {
		// A null client is only logged here; startPlayByRtspClient later throws code 340006 for
		// it.
		mRtspClientSDK = mAppManager.getRtspClientSDKInstance();
		if (null == mRtspClientSDK) {
			LogUtil.errorLog(TAG, "initialize() RtspClient handle is null!");
		}
	}

	public void setStopStatus(boolean stopStatus) {
		mStopStatus = stopStatus;
	}

	public boolean getStopStatus() {
		return mStopStatus;
	}

	public void setSoundStatus(int status) {
	}

	public void startPlay(String url) throws RtspClientException {
		setRealPlayType(3);
		if (!mStopStatus) {
			parserUrl(url);
			// Checked again so that a stop requested while parsing skips the connection.
			if (!mStopStatus) {
				startPlayByRtspClient();
			}
		}
	}

	/**
	 * 记录播放时间类型
	 */
	@Override
	public void setRealPlayType(int type) {
		mPlayTimeInfo.setTypeTime();
	}

	/**
	 * 解析url地址
	 */
	private void parserUrl(String sUrl) {
		StringBuffer buf = new StringBuffer();
		int ispType = mAppManager.getPlayISPType(AppManager.ISP_TYPE_DIANXIN);
		// The first & becomes ? so that Uri can read the parameters after it.
		Uri url = Uri.parse(sUrl.replaceFirst("&", "?"));
		mSquareId = url.getQueryParameter("squareid");
		mDeviceId = url.getQueryParameter("subserial");

		try {
			mChannelNo = Integer.parseInt(url.getQueryParameter("channelno"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		String sVtm = Utils.getUrlValue(sUrl, "rtsp://", "/");

		if (!TextUtils.isEmpty(sVtm)) {
			String ss[] = sVtm.split(":");
			// With a colon, the part after it is the port, e.g. "h:554" gives 554; otherwise
			// mVtmPort keeps its value.
			if (ss.length >= 2) {
				try {
					mVtmPort = Integer.parseInt(ss[1]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		String sDemo = Utils.getUrlValue(sUrl, "demo://", "&");
		if (!TextUtils.isEmpty(sDemo)) {
			String ss[] = sDemo.split(":");

			if (ss.length >= 1 && TextUtils.isEmpty(mDeviceId)) {
				mDeviceId = ss[0];
			}

			if (ss.length >= 2 && (mChannelNo == -1)) {
				try {
					mChannelNo = Integer.parseInt(ss[1]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			if (ss.length >= 3) {
				try {
					Integer.parseInt(ss[2]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		int iPos = sUrl.indexOf("&");
		iPos = iPos > 0 ? iPos : sUrl.length();
		buf.append(sUrl.substring(0, iPos)).append("?").append(ispType)
				.append(":").append(2);
		mRtspUrl = buf.toString();
		LogUtil.debugLog(TAG, "Rtsp:" + mRtspUrl);
	}

	/**
	 * 通过RtspClient开始取流，失败时最多尝试3次
	 * 
	 * @throws RtspClientException
	 */
	private void startPlayByRtspClient() throws RtspClientException {
		LogUtil.debugLog(TAG, "RtspClient is starting...");
		if (!mStopStatus) {
			// Without a client, or if parserUrl never ran, nothing can be started.
			if ((null == mRtspUrl) || (null == mRtspClientSDK)) {
				throw new RtspClientException("input param error", 340006);
			}
			sendMessage(126, 0, 0);
			mRtspEngineIndex = mRtspClientSDK.createRtspClientEngine(this, 0);
			// Codes are 340000 plus the client's last error, e.g. last error 5 gives 340005.
			int erroCode = 340000 + mRtspClientSDK.getLastError();
			if (-1 == mRtspEngineIndex) {
				throw new RtspClientException(
						"RtspClient createRtspClientEngine failed!", erroCode);
			}
			if (!mStopStatus) {
				int nTryCount = 0;
				// Each pass tries once; a stop exits quietly, success sets status 3, and the third
				// failure closes the engine and throws with the attempt count.
				while (true) {
					nTryCount++;
					if (mStopStatus) {
						break;
					}
					boolean bRet = mRtspClientSDK.startRtspProc(
							mRtspEngineIndex, mRtspUrl);
					erroCode = 340000 + mRtspClientSDK.getLastError();
					mRtspRedirectUrl = mRtspClientSDK
							.getRedirectUrl(mRtspEngineIndex);
					LogUtil.debugLog(TAG, "RtspClient mRtspRedirectUrl:"
							+ mRtspRedirectUrl);
					mRtspClientSDK.getTimes(mRtspEngineIndex, mRtspTimes);
					if (bRet) {
						// Status 3 is what onMessageCallBack requires before it reacts to
						// disconnect messages.
						setStatus(3);
						break;
					}
					if (nTryCount >= 3) {
						closeRtspConn(mRtspEngineIndex);
						mRtspEngineIndex = -1;
						throw new RtspClientException(
								"RtspClient startRtspProc failed!", erroCode, nTryCount);
					}
				}
			}
		}
	}

	public long[] getRtspTimes() {
		return mRtspTimes;
	}

	public String getRtspRedirectUrl() {
		return mRtspRedirectUrl;
	}

	public void stopPlay() {
		LogUtil.debugLog(TAG, "RtspClient is stopping...");
		// The timer goes first so that it cannot start a restart during teardown; the index is
		// reset so later closes skip this engine.
		stopRtspReconnTimer();
		closeSound();
		closePlayer();
		closeRtspConn(mRtspEngineIndex);
		mRtspEngineIndex = -1;
		setStatus(2);
	}

	private void closeRtspConn(int engineIndex) {
		if ((null != mRtspClientSDK) && (-1 != engineIndex)) {
			LogUtil.debugLog(TAG, "RtspClient is stopping...");
			mRtspClientSDK.stopRtspProc(engineIndex);
			mRtspClientSDK.releaseRtspClientEngineer(engineIndex);
		}
	}

	private void startRtspReconnTimer() {
		// Any earlier timer is stopped first so that only one counts.
		stopRtspReconnTimer();
		mRtspReconnTimer = new Timer();
		mRtspReconnTimerTask = new TimerTask() {
			@Override
			public void run() {
				LogUtil.infoLog(TAG, "startRtspReconnTimer mRtspReconn:"
						+ mRtspReconn);
				// After a stop the task cancels itself and clears the timer fields.
				if (mStopStatus) {
					cancel();
					stopRtspReconnTimer();
				} else {
					mRtspReconn++;
					if (mRtspReconn > REAL_CONNECT_TIMEOUT) {
						cancel();
						// The task is cancelled before restarting; handleRestartRtspPlay also
						// stops the timer.
						handleRestartRtspPlay();
					}
				}
			}
		};
		if (null != mRtspReconnTimer && null != mRtspReconnTimerTask) {
			mRtspReconnTimer.schedule(mRtspReconnTimerTask, 0, 1000);
		}
	}

	private void stopRtspReconnTimer() {
		LogUtil.debugLog(TAG, "stopRtspReconnTimer");
		if (mRtspReconnTimer != null) {
			mRtspReconnTimer.cancel();
			mRtspReconnTimer = null;
		}
		if (mRtspReconnTimerTask != null) {
			mRtspReconnTimerTask.cancel();
			mRtspReconnTimerTask = null;
		}
		mRtspReconn = 0;
	}

	public int getPort() {
		return mPlayPort;
	}

	/***
	 * 返回正在播放实时流的字节数
	 * 
	 * @return
	 */
	public long getStreamFlow() {
		return mStreamFlow;
	}

	// 重置播放流量数据
	public void resetStreamFlow() {
		mStreamFlow = 0;
	}

	// 累计本次播放的流量统计
	public void setStreamFlow() {
		// Adds this session's bytes to the stored total, month and day counts, comparing the
		// stored yyyyMMdd date with today's.
		LocalInfo localInfo = LocalInfo.getInstance();
		long flows = getStreamFlow(); // 实时流字节数
		String lDate = localInfo.getDate(); // 上次取的时间

		// 当前日期
		Calendar cal = Calendar.getInstance();
		// Calendar months are zero-based, hence +1; padding gives an eight-digit yyyyMMdd string.
		String cDate = String.format("%04d%02d%02d", cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));

		long tFlows = localInfo.getTotleFlow();
		tFlows += flows;
		localInfo.setTotleFlow(tFlows); // 总字节数
		localInfo.setCurFlow(flows); // 当前一次字节数

		// The first six characters are yyyyMM; a stored date shorter than that makes substring
		// throw.
		String lMonth = lDate.substring(0, 6); // 上次所在月份
		String cMonth = cDate.substring(0, 6); // 当前所在月份

		// Same month but a new day: the month count grows while today's count restarts at this
		// session's bytes.
		if (lMonth.equalsIgnoreCase(cMonth)) {
			// 如果仍然处于同一个月
			long mFlows = localInfo.getMonthFlow();
			mFlows += flows;
			localInfo.setMonthFlow(mFlows);
		} else {
			// 本次播放处于新的月，则月流量清零
			localInfo.setMonthFlow(flows);
		}

		if (lDate.equalsIgnoreCase(cDate)) {
			long todayFlows = localInfo.getTodayFlow();
			todayFlows += flows;
			localInfo.setTodayFlow(todayFlows);
		} else {
			// 本次播放处于新的一天，则今日流量清零
			localInfo.setTodayFlow(flows);
		}
		localInfo.setDate(cDate);

		// The stored date is updated first; resetting mStreamFlow stops the next call from
		// counting these bytes again.
		resetStreamFlow();
	}

	/**
	 * 数据回调处理
	 */
	@Override
	public void onDataCallBack(int nHandle, int type, byte[] data, int len,
			int param1, int param2, int param3) {
		if (!mStopStatus) {
			// Any callback resets the stall counter, whatever its type.
			mRtspReconn = 0;
			switch (type) {
			case 1:
				// Type 1 is the stream header, which reopens the player.
				boolean bRet = processStreamHeader(data, len);
				if (!bRet) {
					int erroCode = 340000 + mRtspClientSDK.getLastError();
					LogUtil.errorLog(TAG, "processStreamHeader error:" + erroCode);
				} else {
					LogUtil.debugLog(TAG, "MediaPlayer Header success!");
				}
				break;
			case 2:
				processStreamData(data, len);
				break;
			}
			// Every type's length is counted, headers included.
			mStreamFlow += len;
		}
	}

	/**
	 * 消息回调处理
	 */
	@Override
	public void onMessageCallBack(int nHandle, int type, int errorType, int param1,
			int param2) {
		if (mStatus == 3) {
			if (type == 258) {
				// After three restarts without a frame, the disconnect is reported as 103/340258
				// instead.
				if (mRetryCount >= 3) {
					sendMessage(103, 340258, mRetryCount);
				} else {
					handleRestartRtspPlay();
				}
			}
		}
	}

	private void handleRestartRtspPlay() {
		// A count above 3 reports 349999; a failed start reports the exception's code and retry
		// count.
		mRetryCount++;
		boolean isOpen = isSoundOpen();
		stopRtspReconnTimer();
		int engineIndex = mRtspEngineIndex;
		// Clearing the index makes startPlayByRtspClient create a fresh engine; the old one is
		// closed last in every branch.
		mRtspEngineIndex = -1;
		if (mRetryCount > 3) {
			LogUtil.debugLog(TAG, "handleRestartRtspPlay play fail:"
					+ mRetryCount);
			sendMessage(103, 349999, mRetryCount);
		} else {
			try {
				startPlayByRtspClient();
				if (isOpen)
					openSound();
			} catch (BaseException e) {
				e.printStackTrace();
				sendMessage(103, e.getErrorCode(), e.getRetryCount());
			}
		}
		closeRtspConn(engineIndex);
	}

	/**
	 * 处理码流头并重新打开播放器
	 * 
	 * @param head
	 *            streamHeader
	 * @return Result of start header stream
	 */
	private boolean processStreamHeader(byte[] head, int len) {
		// Each header gets a fresh player, so a new header replaces the old decoding setup.
		closePlayer();
		return openPlayer(head, len);
	}

	@Override
	public boolean startRecord(String path, StreamConvertCB.OutputDataCB cb) {
		return false;
	}

	@Override
	public boolean stopRecord() {
		return false;
	}

	@Override
	public void onDataCallBack(int handle, int msg, int msgLen, byte[] buf,
			int bufLen) {
	}

	@Override
	public void onMessageCallBack(int handle, int msg, int val1, int val2,
			int val3, int val4) {

	}

	/**
	 * 向播放器送入码流数据
	 */
	private void processStreamData(byte[] data, int len) {
		// Body time is recorded even for chunks rejected below.
		mPlayTimeInfo.setBodyTime();
		if (data == null || len == 0) {
			LogUtil.errorLog(TAG, "processStreamData() Stream data error");
			return;
		}
		if (mStopStatus || null == mPlaySDK) {
			return;
		}
		// -1 means no player is open.
		if(mPlayPort==-1){
			LogUtil.errorLog(TAG, "error mPlayPort: "+mPlayPort);
			return;
		}

		boolean isSuccess = mPlaySDK.inputData(mPlayPort, data, len);

		// A rejected chunk is dropped rather than retried; the 10 ms sleep only slows the callback
		// thread.
		if (!isSuccess) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onDisplay(int handle, byte[] buf, int w, int h, int p5, int p6,
			int p7, int p8) {
		// Only the first frame records timings, reports 102 with width and height, and clears
		// mRetryCount so that later drops get three fresh restarts.
		if (!mDisplay) {
			mPlayTimeInfo.setDecodeTime();
			mPlayTimeInfo.setTotalTime();
			sendMessage(102, w, h);
			mDisplay = true;
			mRetryCount = 0;
		}
	}
}
