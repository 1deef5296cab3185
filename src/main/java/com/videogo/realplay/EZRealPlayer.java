/*
 * Drives live playback of one device channel over either of two paths: a CAS session, where the
 * device's operation code and key are fetched, a stream info built and the start command sent with
 * retries, or a StreamClient real stream opened on the device's stream server with a per-channel
 * token. Callers set the handler, data consumer, camera info and play type before starting, and
 * both clients are handed the same EZDataConsumer. mStopStatus is polled between slow steps so a
 * stop request ends a start attempt early. A successful start sets status 3 and the stop methods
 * release handles and set status 2. Failures surface as exceptions whose codes add 380000, 390000
 * or 150000 offsets to the SDK error.
 */
package com.videogo.realplay;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hik.CASClient.ST_STREAM_INFO;
import com.hik.streamclient.CLN_REALSTREAM_INFO_S;
import com.hik.streamclient.StreamClient;
import com.videogo.camera.CameraInfoEx;
import com.videogo.common.PlayTimeInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.AppManager;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.openapi.EzvizAPI;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends MediaPlayer, but the shown methods drive the CAS and StreamClient SDKs directly and only
 * call the MediaPlayer constructor.
 */
public class EZRealPlayer extends MediaPlayer {

    private final static String TAG = "EZRealPlayer";

    private CASClient mCASClient = null;
    /**
     * -1 means no CAS session; closeCasConn ignores it and every close path resets the field to
     * it.
     */
    private int mSessionHandle = -1;

    /**
     * Set to 3 after a successful start and 2 after a stop; otherwise it holds whatever setStatus
     * is given, starting at 0.
     */
    private int mStatus = 0;

    private EZDataConsumer mDataConsumer;

    private StreamClient mStreamClientSDK = null;
    /**
     * 0 and -1 are the empty values closeStreamConn checks for: the client is deleted only when
     * the handle is non-zero, and the stream is stopped only when the id is also 0 or more.
     */
    private long mStreamClientHandle = 0;
    private int mStreamSsnId = -1;

    private DeviceInfoEx mDeviceInfoEx = null;

    private String mSessionID = null;

    private ST_STREAM_INFO mStreamInfo = null;
    private String mHardwareCode = null;

    private Handler mHandler = null;
    /**
     * Polled by both start methods and getDevOperationCode between blocking calls; when it is true
     * they return quietly instead of throwing.
     */
    private boolean mStopStatus = false;
    /**
     * Compared with EZRealPlayerManager play type constants to choose the stream info and the CAS
     * stream method.
     */
    private int mRealPlayType = 0;

    private AppManager mAppManager = null;
    private CameraInfoEx mCameraInfoEx = null;
    private PlayTimeInfo mPlayTimeInfo = null;

    private EZLimitStreamController mLimitStreamController;
    private EZLimitStreamController.LimitStreamOps mLimitStreamOps;
    private EZPlayerConfiguration mPlayerConfiguration;
    private Context mContext = null;

    public EZRealPlayer(Context context, EZPlayerConfiguration configuration,
            EZLimitStreamController.LimitStreamOps limitStreamOps) {
        super();
        mContext = context;
        mAppManager = AppManager.getInstance();
        this.mCASClient = mAppManager.getCASClientSDKInstance();
        if (null == this.mCASClient) {
            LogUtil.errorLog(TAG, "initialize() CASClient handle is null!");
        }

        this.mStreamClientSDK = mAppManager.getStreamClientSDKInstance();
        if (null == this.mStreamClientSDK) {
            LogUtil.errorLog(TAG, "initialize() StreamClient handle is null!");
        }
        // Token and hardware code are captured once here; only the token is read again when a CAS
        // start begins.
        mSessionID = LocalInfo.getInstance().getAccessToken();
        mHardwareCode = LocalInfo.getInstance().getHardwareCode();

        mPlayTimeInfo = new PlayTimeInfo();

        // 限流
        mLimitStreamOps = limitStreamOps;
        mPlayerConfiguration = configuration;
        // The limit controller exists only when a configuration is given at construction;
        // setPlayerConfiguration later only stores the reference, and the stop paths null-check
        // the controller.
        if (mPlayerConfiguration != null) {
            mLimitStreamController = new EZLimitStreamController(mContext, mLimitStreamOps);
            // Times are in milliseconds: the configured limit time is in seconds and is scaled,
            // e.g. 300 becomes 300000, while the dialog time is a fixed 8000.
            mLimitStreamController.setLimitDialogTime(8000)
                .setLimitTime(
                    configuration.getStreamLimitTime() * 1000)
                .setLimitSwitch(configuration.getStreamLimitSwitch());
        }
    }

    public void setPlayerConfiguration(EZPlayerConfiguration configuration) {
        this.mPlayerConfiguration = configuration;
    }

    public void setDataConsumer(EZDataConsumer dataConsumer) {
        this.mDataConsumer = dataConsumer;
    }

    public PlayTimeInfo getPlayTimeInfo() {
        return mPlayTimeInfo;
    }

    public int getRealPlayType() {
        return mRealPlayType;
    }

    public void setRealPlayType(int type) {
        mRealPlayType = type;
        // Changing the type also records a time point in PlayTimeInfo.
        mPlayTimeInfo.setTypeTime();
    }

    public void setStopStatus(boolean status) {
        mStopStatus = status;
    }

    public boolean getStopStatus() {
        return mStopStatus;
    }

    /**
     * Fills in the device's operation code, encrypt key and encrypt type from the CAS server at
     * the device's CAS address, but only when the code or key is missing; otherwise it makes no
     * request.
     */
    private void getDevOperationCode() throws CASClientSDKException {
        LogUtil.debugLog(TAG, "getDevOperationCode");

        List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
        ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
        mSerVerInfo.szServerIP = mDeviceInfoEx.getCasIp();
        mSerVerInfo.nServerPort = mDeviceInfoEx.getCasPort();
        if (mDeviceInfoEx.getOperationCode() == null || mDeviceInfoEx.getEncryptKey() == null) {
            int errorCode = 0;
            // Up to three requests; the first that succeeds and returns at least one entry copies
            // entry 0 into the device and returns.
            for (int retryCount = 0; retryCount < 3; retryCount++) {
                // A stop request returns without an exception, leaving the code and key unset.
                if (mStopStatus) {
                    return;
                }
                boolean getDevOCRet = mCASClient.getDevOperationCodeEx(mSerVerInfo, mSessionID,
                        mHardwareCode, new String[] { mDeviceInfoEx.getDeviceID() }, 1,
                        devInfoList);
                // The CAS last error is offset by 380000, e.g. last error 3 gives 380003; the
                // value from the final attempt is the one thrown.
                errorCode = 380000 + mCASClient.getLastError();
                if (getDevOCRet && devInfoList.size() > 0) {
                    mDeviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
                    mDeviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
                    mDeviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
                    return;

                }
            }

            // 重试后仍未取到操作码或密钥则报错
            if (mDeviceInfoEx.getOperationCode() == null || mDeviceInfoEx.getEncryptKey() == null) {
                throw new CASClientSDKException("devInfoList size 0", errorCode);
            }

        }
    }

    /**
     * Creates one CAS session, then makes up to two attempts, each refreshing credentials,
     * building the stream info and sending start. It returns normally both on success, with status
     * 3, and when a stop request is seen, so callers tell these apart by status or the stop flag.
     */
    public void realPlayByCas(int chanNo, int streamType, DeviceInfoEx deviceInfoEx)
            throws CASClientSDKException, PlaySDKException {
        LogUtil.debugLog(TAG, "newDeviceStartPlay");

        mDeviceInfoEx = deviceInfoEx;

        if (null == mCASClient) {
            throw new CASClientSDKException("net sdk eques null", 389998);
        }

        // 用户已点了停止预览，就不需要再继续预览
        if (!mStopStatus) {
            // 预览播放器开始取流
            sendMessage(126, 0, 0);

            // Re-read so the credential requests in getDevOperationCode use the token current at
            // start time.
            mSessionID = LocalInfo.getInstance().getAccessToken();
            // The session is given the data consumer held at this moment.
            mSessionHandle = mCASClient.createSession(mDataConsumer);
            if (-1 == mSessionHandle) {
                throw new CASClientSDKException("create cas session fail:",
                        mCASClient.getLastError() + 380000);
            }

            // On an early return from here mSessionHandle stays set, and stopCasRealPlay or
            // startPlayByCas closes it.
            if (mStopStatus) {
                return;
            } else {
                for (int retryCount = 1; retryCount <= 2; retryCount++) {
                    if (mStopStatus) {
                        return;
                    }

                    getDevOperationCode();

                    if (mStopStatus) {
                        return;
                    }

                    // The last argument is true only for the PISA outside play type.
                    mStreamInfo = mDeviceInfoEx.getStreamInfo(chanNo, streamType,
                            mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE);

                    if (mStopStatus) {
                        return;
                    }
                    int iStreamMethod = 1;
                    // P2P switches the stream method from 1 to 2; PISA outside selects a
                    // different stream info in getStreamInfo.
                    if (mRealPlayType == EZRealPlayerManager.VIDEO_PLAY_TYPE_P2P) {
                        iStreamMethod = 2;
                    }
                    // 取流命令发到设备
                    boolean start = mCASClient.start(mSessionHandle, mStreamInfo, iStreamMethod);
                    int errorCode = 380000 + mCASClient.getLastError();
                    // A failure on attempt 1 with a credential code or one of the listed server
                    // codes goes on to attempt 2; the same failure on attempt 2 closes the session
                    // and throws. Any other code throws on first occurrence with no retry.
                    if (start) {
                        setStatus(3);
                        return;
                    } else {
                        if (errorCode == 380042
                                || errorCode == 380003) {
                            // 清除操作码和密钥，下次重试时重新获取
                            mDeviceInfoEx.setOperationCode(null);
                            // With the code and key now null, getDevOperationCode requests them
                            // again at the start of attempt 2.
                            mDeviceInfoEx.setEncryptKey(null);
                            if (retryCount >= 2) {
                                // 释放cas连接
                                closeCasConn(mSessionHandle);
                                mSessionHandle = -1;
                                throw new CASClientSDKException("real paly fail:", errorCode,
                                        retryCount);
                            } else {
                                continue;
                            }
                        } else if ((errorCode == 380204)
                                || (errorCode == 380203)
                                || (errorCode == 380212)
                                || (errorCode == 380213)
                                || (errorCode == 380209)
                                || (errorCode == 380201)) {
                            if (retryCount >= 2) {
                                // 释放cas连接
                                closeCasConn(mSessionHandle);
                                mSessionHandle = -1;

                                throw new CASClientSDKException("real paly fail:", errorCode,
                                        retryCount);
                            } else {
                                continue;
                            }
                        } else {
                            throw new CASClientSDKException("real paly fail:", errorCode,
                                    retryCount);
                        }
                    }
                }
            }
        }
    }

    /**
     * Behaves exactly like stopCasRealPlay: stops the limit timer, closes the CAS session and sets
     * status 2; it starts nothing.
     */
    public void startPlayByCas() {
        if (mLimitStreamController != null) {
            mLimitStreamController.stopLimitTimer();
        }
        closeCasConn(mSessionHandle);
        mSessionHandle = -1;
        setStatus(2);
    }

    /**
     * stop and destroySession are both tried even if stop fails; failures are only logged with the
     * 380000-offset code, never thrown, and an absent client or a -1 session does nothing.
     */
    private void closeCasConn(int session) {
        if (mCASClient != null && session != -1) {
            LogUtil.infoLog(TAG, "CASClient is stopping...");
            if (!mCASClient.stop(session)) {
                int errorCode = 380000 + mCASClient.getLastError();
                LogUtil.errorLog(TAG, "mCASClient stop fail:" + errorCode);
            }
            if (!mCASClient.destroySession(session)) {
                int errorCode = 380000 + mCASClient.getLastError();
                LogUtil.errorLog(TAG, "mCASClient destroySession fail:" + errorCode);
            }
            LogUtil.debugLog(TAG, "mCASClient stop OK");
        }
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setCameraInfo(CameraInfoEx cameraInfoEx) {
        mCameraInfoEx = cameraInfoEx;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Without a handler the message is dropped after logging, so the start methods still go on
     * when no handler is set.
     */
    public void sendMessage(int what, int arg1, int arg2) {
        if (null == mHandler) {
            LogUtil.errorLog(TAG, "sendMessage mHandler is null");
            return;
        }
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        mHandler.sendMessage(msg);
    }

    /**
     * Synchronized with stopPlayByStreamClient, so a stop from another thread waits until this
     * call returns; setStopStatus is not synchronized and can still end the loop at its next
     * check.
     */
    public synchronized void realPlayByStreamClient(DeviceInfoEx deviceInfoEx, int streamType)
            throws BaseException {
        LogUtil.i(TAG, "Enter startPlayByStreamClient: streamType:" + streamType);

        mDeviceInfoEx = deviceInfoEx;

        if (null == this.mStreamClientSDK) {
            LogUtil.errorLog(TAG, "initialize() StreamClient handle is null!");
            throw new BaseException("StreamClient start failed!", 390000);
        }

        // 用户已点了停止预览，就不需要再继续预览
        if (!mStopStatus) {
            // 预览播放器开始取流
            sendMessage(126, 0, 0);
            if (mStopStatus) {
                // 预览播放取流在返回前判断一次是否退出
                return;
            } else {
                // Up to three attempts, each fetching a token and creating a new client, since
                // every failure deletes the client it made.
                for (int retryCount = 1; retryCount <= 3; retryCount++) {
                    if (mStopStatus) {
                        return;
                    }

                    long tickCount = System.currentTimeMillis();

                    String vtduToken;
                    try {
                        // A token failure on attempt 1 or 2 just moves to the next attempt; on
                        // attempt 3 it is rethrown with the token error's own code.
                        vtduToken = mDeviceInfoEx.getVtduToken(mCameraInfoEx.getChannelNo());
                    } catch (BaseException e) {
                        if (retryCount >= 3) {
                            throw new BaseException("StreamClient getVtduToken failed!",
                                    e.getErrorCode(), retryCount);
                        }
                        continue;
                    }
                    int focusChannelNo = mCameraInfoEx.getChannelNo();
                    int streamServerPort = mDeviceInfoEx.getVtmPort();
                    // Asks AppManager for the ISP type, passing the ISP_TYPE_DIANXIN constant.
                    int ispType = mAppManager.getPlayISPType(AppManager.ISP_TYPE_DIANXIN);

                    // 信息提交给云存储层的数据
                    CLN_REALSTREAM_INFO_S clnRealstreamInfoS = new CLN_REALSTREAM_INFO_S();
                    clnRealstreamInfoS.channelNumber = focusChannelNo;
                    clnRealstreamInfoS.streamType = streamType;
                    clnRealstreamInfoS.clnIspType = ispType;
                    clnRealstreamInfoS.clnType = 2;
                    clnRealstreamInfoS.serial = mDeviceInfoEx.getDeviceID();
                    clnRealstreamInfoS.businessType = 2;
                    clnRealstreamInfoS.streamSvrAddr = mDeviceInfoEx.getVtmIp();
                    clnRealstreamInfoS.streamSrvPort = streamServerPort;
                    clnRealstreamInfoS.token = vtduToken;

                    // 创建云存储客户端
                    mStreamClientHandle = this.mStreamClientSDK
                            .creatStreamClient(mDataConsumer);
                    int errorCode;

                    // A zero handle records 399998 without calling startRealStream.
                    if (0 == mStreamClientHandle) {
                        errorCode = 399998;
                    } else {
                        // 启动实时流
                        mStreamSsnId = mStreamClientSDK.startRealStream(mStreamClientHandle,
                                false, clnRealstreamInfoS);

                        LogUtil.i(TAG, "startPlayByStreamClient: 111");
                        // Negative session ids map to codes by subtraction from 390000, e.g. -5406
                        // gives 395406.
                        errorCode = 390000 - mStreamSsnId;
                    }

                    if (mStreamSsnId >= 0) {
                        LogUtil.i(TAG, "startPlayByStreamClient: 333");
                        setStatus(3);
                        return;
                    } else {
                        // 释放
                        LogUtil.i(TAG,
                                "startPlayByStreamClient fail reason: mStreamSsnId < 0");
                        // With a negative id only the client is deleted here, since
                        // closeStreamConn stops a stream only for ids of 0 or more.
                        closeStreamConn(mStreamClientHandle, mStreamSsnId);
                        mStreamSsnId = -1;
                        mStreamClientHandle = 0;
                        if (errorCode == 395406
                                || errorCode == 395413) {
                            // token error, clear tokens
                            LogUtil.i(TAG,
                                    "startPlayByStreamClient: token error, clear tokens");
                            // After the tokens are cleared the loop goes on to the next attempt,
                            // or throws below if this was the third.
                            EzvizAPI.getInstance().clearVtduTokens();
                        } else if (errorCode == 395491) {
                            try {
                                // Waits 500 ms, still holding this object's lock, before the next
                                // attempt.
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else if (errorCode == 395404
                                || errorCode == 395544
                                || errorCode == 395410) {
                            // 这些错误直接失败，不再重试
                            throw new BaseException("StreamClient startRealStream failed!",
                                    150000 + errorCode, retryCount);

                        }

                        // Codes not thrown above retry until attempt 3, where the code plus 150000
                        // is thrown, e.g. 395491 becomes 545491.
                        if (retryCount >= 3) {
                            throw new BaseException("StreamClient startRealStream failed!",
                                    150000 + errorCode, retryCount);
                        }
                    }
                }
            }
        }
    }

    /**
     * Resetting the handle after closing makes a repeated call do nothing on the CAS side.
     */
    public void stopCasRealPlay() {
        if (mLimitStreamController != null) {
            mLimitStreamController.stopLimitTimer();
        }
        closeCasConn(mSessionHandle);
        mSessionHandle = -1;
        setStatus(2);
    }

    /**
     * Resets both ids after closing so a second call finds nothing to release, and sets status 2
     * even when nothing was open.
     */
    public synchronized void stopPlayByStreamClient() {
        closeStreamConn(mStreamClientHandle, mStreamSsnId);
        mStreamSsnId = -1;
        mStreamClientHandle = 0;
        setStatus(2);
    }

    /**
     * Does nothing at all when no StreamClient SDK instance was obtained at construction.
     */
    private void closeStreamConn(long clientHandle, int streamId) {
        if (null != mStreamClientSDK) {
            if (clientHandle != 0 && streamId >= 0) {
                LogUtil.debugLog(TAG, "stopRealStream:" + streamId);
                mStreamClientSDK.stopRealStream(clientHandle, streamId);
            }

            if (clientHandle != 0) {
                LogUtil.debugLog(TAG, "deleteStreamClient:" + clientHandle);
                mStreamClientSDK.deleteStreamClient(clientHandle);
            }
        }
    }

}
