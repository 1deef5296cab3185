/*
 * Chooses and starts a live-stream path for one camera, and hands the actual CAS and stream-client
 * work to a single EZRealPlayer built in the constructor. Callers set it up through chained
 * setters (handler, camera, device, MP parameters, data consumer) and then call
 * newDeviceStartPlay. That method reads camera and device fields to pick a play type, records the
 * type on the player, and falls back to the stream client when a CAS attempt throws
 * CASClientSDKException. stopPlay later reads the recorded type to decide which session to close,
 * and getType reports it. The stop flag is forwarded to the player and checked at several points
 * during start, so a stop request makes start return before the next stream call.
 */
package com.videogo.realplay;

import android.content.Context;
import android.os.Handler;

import com.videogo.camera.CameraInfo;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.AppManager;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.openapi.EZMPParameter;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;

public class EZRealPlayerManager {
    private static final String TAG = "EZRealPlayerManager";
    /**
     * 视频清晰度-流畅
     */
    public static final int VIDEO_LEVEL_FLUNET = 0;
    /**
     * 视频清晰度-均衡
     */
    public static final int VIDEO_LEVEL_BALANCED = 1;
    /**
     * 视频清晰度-高清
     */
    public static final int VIDEO_LEVEL_HD = 2;
    /**
     * 视频播放方式-pisa私网
     */
    public static final int VIDEO_PLAY_TYPE_PISA_INSIDE = 1;
    /**
     * 视频播放方式-p2p
     */
    public static final int VIDEO_PLAY_TYPE_P2P = 2;
    /**
     * 视频播放方式-流
     */
    public static final int VIDEO_PLAY_TYPE_STREAM = 3;
    /**
     * 视频播放方式-pisa公网
     */
    public static final int VIDEO_PLAY_TYPE_PISA_OUTSIDE = 4;
    /**
     * 视频播放方式-预览or回放,预览udp优先，回放tcp优先
     */
    public static final int VIDEO_PLAY_CAS_UDP = 2;
    /**
     * 视频播放方式-预览or回放,预览udp优先，回放tcp优先
     */
    public static final int VIDEO_PLAY_CAS_TCP = 1;
    /**
     * 对讲方式-全双工
     */
    public static final int TALK_FULL_DUPLEX = 1;
    /**
     * 对讲方式-半双工
     */
    public static final int TALK_HALF_DUPLEX = 3;
    /**
     * 变码率未初始化的阶段
     */
    public static final int REAL_PLAY_PRE_STREAM_TYPE_UNINIT = 0;

    /**
     * 变码率取流重连，正常取流接口调用过程
     */
    public static final int REAL_PLAY_PRE_STREAM_TYPE_NORMAL = 1;

    /**
     * 变码率取流重连，切换清晰度过程
     */
    public static final int REAL_PLAY_PRE_STREAM_TYPE_CHANGE = 2;
    /**
     * 播放mpManager
     */
    private EZMPParameter mMPParameters;
    /**
     * 摄像头信息
     */
    private CameraInfoEx mCameraInfoEx = null;
    /**
     * 设备信息
     */
    private DeviceInfoEx mDeviceInfoEx = null;
    /**
     * 上下文
     */
    private Context mContext = null;
    /**
     * AppManager
     */
    private AppManager mAppManager = null;
    /**
     * 取流接口,预览和回放统一接口，封闭内部取流细节
     */
    private EZRealPlayer mRealPlay = null;
    /**
     * 播放预览or回放
     */
    private int mFlag = 0;
    /**
     * 停止预览,用于停止游离态的视频
     */
    private boolean mStopStatus = false;
    /**
     * 预览回放消息回调
     */
    private Handler mHandler = null;
    /**
     * 当前预览阶段
     */
    private EZRealPlayerHelper.PlayStage mRealPlayStage = EZRealPlayerHelper.PlayStage.STOP_STAGE;
    /**
     * GSM信号强度
     */
    private int mGsmSignalStrength = 0;

    /**
     * The player is created once here and reused for every start and stop; the setters below
     * forward their values to it so both objects hold the same handler, camera and stop flag.
     */
    public EZRealPlayerManager(Context context, EZPlayerConfiguration config,
                               EZLimitStreamController.LimitStreamOps limitStreamOps) {
        mContext = context;
        mAppManager = AppManager.getInstance();
        mRealPlay = new EZRealPlayer(context, config, limitStreamOps);
    }

    /**
     * Returns this so configuration calls can be chained.
     */
    public EZRealPlayerManager setRealPlayDataConsumer(EZDataConsumer consumer) {
        mRealPlay.setDataConsumer(consumer);
        return this;
    }

    /**
     * The same handler is kept here for getHandler and passed to the player, which receives it for
     * its play messages.
     */
    public EZRealPlayerManager setHandler(Handler handler) {
        mHandler = handler;
        mRealPlay.setHandler(handler);
        return this;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Camera info is stored here and on the player; newDeviceStartPlay reads the channel number,
     * stream type, shared flag and force type from this copy.
     */
    public EZRealPlayerManager setCameraInfo(CameraInfoEx cameraInfoEx) {
        mCameraInfoEx = cameraInfoEx;
        mRealPlay.setCameraInfo(cameraInfoEx);
        return this;
    }

    /**
     * Device info is kept only here and is passed to the player per call as an argument to
     * realPlayByCas and realPlayByStreamClient. Both this and camera info must be non-null before
     * newDeviceStartPlay, otherwise it throws InnerException.
     */
    public EZRealPlayerManager setDeviceInfoEx(DeviceInfoEx deviceInfoEx) {
        mDeviceInfoEx = deviceInfoEx;
        return this;
    }

    /**
     * Must be set before newDeviceStartPlay runs with camera and device present, because its
     * mStreamType is dereferenced there; a value of -1 means no override.
     */
    public EZRealPlayerManager setMPParameters(EZMPParameter parameter) {
        mMPParameters = parameter;
        return this;
    }

    public DeviceInfoEx getDeviceInfoEx() {
        return mDeviceInfoEx;
    }

    public CameraInfoEx getCameraInfoEx() {
        return mCameraInfoEx;
    }

    public int getRealPlayType() {
        return mRealPlay.getRealPlayType();
    }

    /**
     * Falls back to VIDEO_LEVEL_FLUNET (0) when no camera has been set.
     */
    public int getVideoLevel() {
        if (mCameraInfoEx != null) {
            return mCameraInfoEx.getVideoLevel();
        } else {
            return VIDEO_LEVEL_FLUNET;
        }
    }

    public EZRealPlayer getRealPlayer() {
        return mRealPlay;
    }

    /**
     * Stored locally and pushed to the player; newDeviceStartPlay reads this field at each of its
     * checks, so a true value seen at any of them makes it return false.
     */
    public void setStopStatus(boolean status) {
        mStopStatus = status;
        mRealPlay.setStopStatus(mStopStatus);
    }

    public boolean getStopStatus() {
        return mStopStatus;
    }

    public EZRealPlayerHelper.PlayStage getRealPlayStage() {
        return mRealPlayStage;
    }

    /**
     * Only assigned through this setter; nothing in this class changes the stage on its own.
     */
    public void setRealPlayStage(EZRealPlayerHelper.PlayStage stage) {
        this.mRealPlayStage = stage;
    }

    /**
     * 根据设备实际类型和用户网络类型判断取流接口
     */
    private void setRealPlayType() {
        // Without device info, the stream-client path is chosen as the default.
        if (mDeviceInfoEx == null) {
            mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
            return;
        }
        int netType = mDeviceInfoEx.getNetType();
        int mNetType = mAppManager.getNetType();
        LogUtil.debugLog(TAG, "netType(设备) = " + netType);
        LogUtil.debugLog(TAG, "mNetType(网段) = " + mNetType);
        // 启用P2P/即时取流 0:禁止 1:启用
        int enablePlay = 0;
        switch (enablePlay) {
            case 0:
                mRealPlay.setRealPlayType(EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM);
                break;
            case 1:
                if ((netType == 4 && mNetType == 4) // 移动->移动
                        || (netType == 6 && mNetType == 6) // 联通->联通
                        || (netType == 7 && mNetType == 7) // 电信->电信
                        || (netType == 8 && mNetType == 8)) {
                    mRealPlay.setRealPlayType(EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM);
                } else {
                    mRealPlay.setRealPlayType(EZRealPlayerManager.VIDEO_PLAY_TYPE_P2P);
                }
                break;
            default:
                mRealPlay.setRealPlayType(EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM);
                break;
        }
    }

    /**
     * 开始播放
     *
     * @return 是否启动播放成功
     * @throws PlaySDKException
     * @throws BaseException
     * @throws CASClientSDKException
     * @throws InnerException
     */
    public boolean newDeviceStartPlay() throws PlaySDKException, InnerException,
            CASClientSDKException, BaseException {
        LogUtil.i(TAG, "Enter newDeviceStartPlay,  .this:" + this);
        // Returns false without touching the player if a stop was already requested.
        if (mStopStatus) {
            return false;
        }

        // Stream type starts at 2 and changes to 1 when the camera's stream type is 0. A non -1
        // mMPParameters.mStreamType overrides both: for example, camera type 0 with override 3
        // ends as 3.
        int streamType = 2;

        if (mCameraInfoEx != null && mDeviceInfoEx != null) {
            int realPlayType;
            if (mCameraInfoEx.getStreamType() == 0) {
                streamType = 1;
            }
            // Shared cameras ignore the device's preferred play type and use the stream client.
            if (mCameraInfoEx.isSharedCamera()) {
                realPlayType = VIDEO_PLAY_TYPE_STREAM;
            } else {
                realPlayType = mDeviceInfoEx.getRealPlayType();
            }

            // Force type 3 always selects the stream client; 1004 or 1005 do so only when
            // ConnectionDetector reports a connection type other than 3.
            if (mCameraInfoEx.getForceStreamType() == 3) {
                LogUtil.i(TAG, "newDeviceStartPlay: mCameraInfoEx.getForceStreamType() == CameraInfoEx.FORCE_STREAM_TYPE_VTDU");
                realPlayType = VIDEO_PLAY_TYPE_STREAM;
            } else if ((mCameraInfoEx.getForceStreamType() == 1005 || mCameraInfoEx
                    .getForceStreamType() == 1004) && ConnectionDetector.getConnectionType(mContext) != 3) {
                LogUtil.i(TAG, "newDeviceStartPlay: mCameraInfoEx.getForceStreamType() == 22");
                realPlayType = VIDEO_PLAY_TYPE_STREAM;
            }

            // An explicit stream type also forces the stream path, replacing any play type chosen
            // above.
            if (mMPParameters.mStreamType != -1) {
                streamType = mMPParameters.mStreamType;
                LogUtil.i(TAG, "newDeviceStartPlay: force stream type to:" + streamType);
                realPlayType = VIDEO_PLAY_TYPE_STREAM;
            }

            LogUtil.i(TAG, "newDeviceStartPlay: realPlayType is :" + realPlayType);

            // Checked again after the choice is made, so a stop set meanwhile prevents any stream
            // call.
            if (mStopStatus) {
                return false;
            }

            // A device play type of 0 leaves the path to be chosen from LAN, then UPnP, then
            // setRealPlayType. Trace: inLan 1 gives PISA inside over CAS; otherwise inUpnp 1 gives
            // PISA outside; otherwise setRealPlayType decides.
            if (realPlayType == 0) {
                LogUtil.infoLog(TAG, "newDeviceStartPlay: " + this + " getInLan " + mDeviceInfoEx.getDeviceID());
                LogUtil.i(TAG, "newDeviceStartPlay, realPlayType is " + realPlayType + ".  .this:" + this);
                boolean inLan = mDeviceInfoEx.getInLan() == 1;
                if (mStopStatus) {
                    return false;
                }
                if (inLan) {
                    // The type is set before realPlayByCas so that stopPlay knows a CAS session
                    // may be open. On CASClientSDKException the CAS session is stopped first, and
                    // the type switches to STREAM before the stream client is tried, so a later
                    // stopPlay closes the stream client. Exceptions from the fallback itself
                    // propagate to the caller.
                    try {
                        LogUtil.i(TAG, "newDeviceStartPlay, By PSIA get stream... .this:" + this);
                        mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_PISA_INSIDE);
                        mRealPlay.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType,
                                mDeviceInfoEx);
                    } catch (CASClientSDKException e) {
                        mRealPlay.stopCasRealPlay();
                        LogUtil.debugLog(TAG, "By streamsdk get stream...");
                        mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
                        mRealPlay.realPlayByStreamClient(mDeviceInfoEx, streamType);
                    }
                } else {
                    // 添加对设备getInUpnp字段的处理，设备如果在视频公网，getInUpnp为1，否则为0
                    LogUtil.infoLog(TAG,
                            "newDeviceStartPlay: " + this + " getInUpnp " + mDeviceInfoEx.getDeviceID());
                    int supportPisa = mDeviceInfoEx.getInUpnp();
                    // The UPnP field is read before this check, so a stop set during that read
                    // still prevents starting.
                    if (mStopStatus) {
                        return false;
                    }
                    if (supportPisa == 1) {
                        try {
                            LogUtil.i(TAG, "newDeviceStartPlay, upnp By PSIA get stream... .this:" + this);
                            mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_PISA_OUTSIDE);
                            mRealPlay.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType,
                                    mDeviceInfoEx);
                        } catch (CASClientSDKException e) {
                            mRealPlay.stopCasRealPlay();
                            LogUtil.debugLog(TAG, "By streamsdk get stream...");
                            mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
                            mRealPlay.realPlayByStreamClient(mDeviceInfoEx, streamType);
                        }
                    } else {

                        // setRealPlayType writes its choice into the player, and that value is
                        // read back to pick the branch.
                        setRealPlayType();
                        switch (mRealPlay.getRealPlayType()) {
                            case VIDEO_PLAY_TYPE_P2P:
                                try {
                                    LogUtil.debugLog(TAG, "By P2P get stream...");
                                    mRealPlay.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType,
                                            mDeviceInfoEx);
                                } catch (CASClientSDKException e) {
                                    mRealPlay.stopCasRealPlay();
                                    LogUtil.debugLog(TAG, "By streamsdk get stream...");
                                    mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
                                    mRealPlay.realPlayByStreamClient(mDeviceInfoEx, streamType);
                                }
                                break;
                            case VIDEO_PLAY_TYPE_STREAM:
                            // Any type other than P2P, including one left unset by
                            // setRealPlayType, goes straight to the stream client with no CAS
                            // attempt.
                            default:
                                LogUtil.debugLog(TAG, "By streamsdk get stream...");
                                mRealPlay.realPlayByStreamClient(mDeviceInfoEx, streamType);
                                break;

                        }
                    }
                }
            } else {
                // A non-zero device play type is used directly. Values 1, 2 and 4 try CAS with the
                // same stream-client fallback, 3 uses the stream client, and any other value
                // starts nothing.
                LogUtil.i(TAG, "newDeviceStartPlay, realPlayType is " + realPlayType + " .this:" + this);
                mRealPlay.setRealPlayType(realPlayType);
                switch (realPlayType) {
                    case VIDEO_PLAY_TYPE_PISA_INSIDE:
                    case VIDEO_PLAY_TYPE_PISA_OUTSIDE:
                        LogUtil.i(TAG, "newDeviceStartPlay,  PISA_INSIDE&PISA_OUTSIDE" + realPlayType + " .this:" + this);
                        try {
                            LogUtil.debugLog(TAG, "By PSIA get stream...");
                            mRealPlay.setRealPlayType(realPlayType);
                            mRealPlay.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType,
                                    mDeviceInfoEx);
                        } catch (CASClientSDKException e) {
                            mRealPlay.stopCasRealPlay();
                            LogUtil.debugLog(TAG, "By streamsdk get stream...");
                            mRealPlay.setRealPlayType(EZRealPlayerManager.VIDEO_PLAY_TYPE_STREAM);
                            mRealPlay.realPlayByStreamClient(mDeviceInfoEx, streamType);
                        }
                        break;
                    case VIDEO_PLAY_TYPE_P2P:
                        LogUtil.i(TAG, "newDeviceStartPlay,  VIDEO_PLAY_TYPE_P2P" + realPlayType + " .this:" + this);
                        try {
                            LogUtil.debugLog(TAG, "By P2P get stream...");
                            mRealPlay.setRealPlayType(realPlayType);
                            mRealPlay.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType,
                                    mDeviceInfoEx);
                        } catch (CASClientSDKException e) {
                            LogUtil.debugLog(TAG, "By streamsdk get stream...");
                            // As in the PISA case, the CAS session is stopped before the type
                            // becomes STREAM, so the recorded type matches the session that is
                            // left open.
                            mRealPlay.stopCasRealPlay();
                            mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
                            mRealPlay.realPlayByStreamClient(mDeviceInfoEx, streamType);
                        }
                        break;
                    case VIDEO_PLAY_TYPE_STREAM:
                        LogUtil.i(TAG, "newDeviceStartPlay,  By streamsdk get stream ..." + realPlayType + " .this:" + this);
                        mRealPlay.realPlayByStreamClient(mDeviceInfoEx, streamType);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Raised when either camera or device info is missing; nothing is started and the stop
            // flag is not consulted past the first check.
            throw new InnerException("input param eques null", 400002);
        }

        // True is returned whenever no stop check fired and no exception escaped, including when
        // an unrecognised device play type started nothing.
        return true;
    }

    /**
     * 停止播放
     *
     * @param cameraInfo
     */
    public void stopPlay(CameraInfo cameraInfo) {
        // Reads the type last recorded on the player, which after a CAS failure is STREAM; a type
        // outside the four known values stops nothing.
        LogUtil.i(TAG, "Enter stopPlay,  .this:" + this);
        // Stops by the recorded type: PISA inside, PISA outside and P2P all run over a CAS session.
        // stopAllRealPlay stops both paths regardless of type.
        int realPlayType = mRealPlay.getRealPlayType();
        if (realPlayType == VIDEO_PLAY_TYPE_PISA_INSIDE || realPlayType == VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
            LogUtil.debugLog(TAG, "stopPlay->stop PSIA");
            mRealPlay.stopCasRealPlay();
        } else if (realPlayType == VIDEO_PLAY_TYPE_P2P) {
            LogUtil.debugLog(TAG, "stopPlay->stop p2p");
            mRealPlay.stopCasRealPlay();
        } else if (realPlayType == VIDEO_PLAY_TYPE_STREAM) {
            LogUtil.debugLog(TAG, "stopPlay->stop stream");
            mRealPlay.stopPlayByStreamClient();
        }
    }

    /**
     * 停止云视通取流
     */
    public void stopAllRealPlay() {
        // CAS is stopped first and then the stream client, whereas stopPlay calls only one of the
        // two.
        mRealPlay.stopCasRealPlay();
        mRealPlay.stopPlayByStreamClient();
    }

    /**
     * 播放结束后调用
     *
     * @return
     */
    public String getType() {
        // Returns an empty string without device info, because the device net type is part of the
        // message.
        if (mDeviceInfoEx == null) {
            return "";
        }
        int realPlayType = mRealPlay.getRealPlayType();
        String type = "";
        // An unrecognised play type leaves the label empty, but the rest of the string is still
        // built. Example: client net type 4, device 4, P2P gives "客户端和设备网络类型：4|4 取流方式：P2P 调用接口耗时："
        // followed by the player's total time.
        if (realPlayType == VIDEO_PLAY_TYPE_PISA_INSIDE) {
            type = "CAS->INSIDE";
        } else if (realPlayType == VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
            type = "CAS->OUTSIDE";
        } else if (realPlayType == VIDEO_PLAY_TYPE_P2P) {
            type = "P2P";
        } else if (realPlayType == VIDEO_PLAY_TYPE_STREAM) {
            type = "STREAM";
        }
        int netType = mAppManager.getNetType();
        int deviceNetType = mDeviceInfoEx.getNetType();
        return "客户端和设备网络类型：" + netType + "|" + deviceNetType + " 取流方式：" + type + " 调用接口耗时："
                + mRealPlay.getPlayTimeInfo().getTotalTime();
    }

    /**
     * Delegates to the player; this class keeps no status of its own beyond the stage field.
     */
    public int getStatus() {
        return mRealPlay.getStatus();
    }

}
