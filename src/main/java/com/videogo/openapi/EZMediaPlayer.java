/*
 * Gives one object for live view, RTSP preview and remote playback. The constructor only stores
 * the parameters. Each start call sets mMPParameters.mPlayType (0 real-time, 1 playback, 2 RTSP),
 * and lateConstruct then builds the helper and data consumer for that type. One
 * MediaPlayStateController gates every call: starts must pass testTransfer2State to STATE_PLAY,
 * and most other operations run only in STATE_PLAYING. The helpers receive that same controller.
 * The stored surface holder and handler are applied again to whichever consumer matches the
 * current play type, so they may be set before or after a start.
 */
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.hik.streamconvert.StreamConvertCB;
import com.videogo.demo.EZDemoRealPlayDataConsumer;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.realplay.EZPlayerConfiguration;
import com.videogo.realplay.EZRealPlayerHelper;
import com.videogo.remoteplayback.CloudFileEx;
import com.videogo.remoteplayback.EZRemotePlayBackHelper;
import com.videogo.remoteplayback.EZRemotePlayBackManager;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.util.EZOpenSDKConvertUtil;
import com.videogo.util.LogUtil;
import com.videogo.voicetalk.EZVoiceTalkManager;
import com.videogo.widget.CustomRect;

import java.util.Calendar;

/**
 * 播放器类定义 该类负责直播和回放功能
 */
public class EZMediaPlayer {
    private static final String TAG = "EZMediaPlayer";

    private Context mContext = null;

    /**
     * Shared parameter object. Start methods write its mPlayType, and nearly every other method
     * branches on that value to pick the real-time helper or the playback helper.
     */
    private EZMPParameter mMPParameters = null;
    /**
     * Supplies the device and camera info objects handed to each EZRealPlayerHelper built in
     * lateConstruct.
     */
    private EZMediaCommunicator mCommunicator = null;

    /**
     * Built only for play type 1, and replaced each time lateConstruct runs with type 1. Playback
     * calls before any startPlayBack find it null.
     */
    private EZRemotePlayBackHelper mEZRemotePBHelper = null;
    private EZRemotePlayBackManager mEZRemotePBMgr = null;

    public class StageController {
        private boolean mStopStatus = false;

        public boolean getStopStatus() {
            return mStopStatus;
        }

        public void setStopStatus(boolean stopStatus) {
            mStopStatus = stopStatus;
        }
    }

    private Application mApplication = null;
    private SurfaceHolder mSurfaceHolder = null;

    private Handler mHandler = null;
    private EZPlaybackDataConsumer mEZPlaybackConsumer = null;
    /**
     * Doubles as the marker that a real-time helper already exists. lateConstruct builds a new
     * helper only while this is null, and clears it when an RTSP helper takes over.
     */
    private EZPlayDataConsumer mEZRealPlayDataConsumer = null;

    private MediaPlayStateController mMediaStateController = null;

    // 语音对讲
    private EZVoiceTalkManager mEZVoiceTalkManager = null;

    private EZDemoRealPlayDataConsumer mEZDemoPlayDataConsumer = null;
    // 播放
    private EZRealPlayerHelper mEZRealPlayerHelper = null;

    /**
     * Play state shared by this player and the helpers it builds, plus the talking and recording
     * flags those helpers read. The constant values are ordered, because testTransfer2State
     * compares them numerically.
     */
    public class MediaPlayStateController{
        /**
         * Starts at STATE_INIT, so every STATE_PLAYING gate refuses until a start call has run and
         * the state has advanced.
         */
        public int mState = STATE_INIT;
        /* 初始状态 */
        public static final int STATE_INIT = 1;

        /**
         * Value 2 lies below STATE_PLAY, so like STATE_INIT it cannot move straight to PLAYING,
         * PAUSED or STOP.
         */
        public static final int STATE_INIT_DONE = 2;
        /* 设备开始播放状态 */
        public static final int STATE_PLAY = 3;
        /* 设备正在播放 */
        public static final int STATE_PLAYING = 4;
        /* 暂停播放状态 */
        public static final int STATE_PAUSED = 5;
        /* 停止播放状态 */
        public static final int STATE_STOP = 6;

        /**
         * Read by startVoiceTalk and setVoiceTalkStatus; this class itself never sets it, only the
         * holders of the controller can.
         */
        private boolean bIsTalking = false;

        /**
         * Checked by both startRecord overloads to refuse a second recording. Its setter is not
         * called in this class.
         */
        private boolean bIsRecording = false;

        public boolean isRecording() {
            return bIsRecording;
        }

        public void setIsRecording(boolean bIsRecording) {
            this.bIsRecording = bIsRecording;
        }

        public boolean isTalking() {
            return bIsTalking;
        }

        public void setIsTalking(boolean bIsTalking) {
            this.bIsTalking = bIsTalking;
        }

        /**
         * Refuses only a move from a state below STATE_PLAY (INIT or INIT_DONE) to one above it;
         * every other request is stored and returns true. Example: stopRealPlay right after
         * construction asks 1 to 6, and since 1 < 3 and 6 > 3 it returns false with the state
         * unchanged. A start from PLAYING asks 4 to 3, which takes the last branch and succeeds.
         */
        public synchronized boolean testTransfer2State(final int newState){
            boolean result = true;
            final int curState = getState();
            LogUtil.i(TAG, "Enter testTransfer2State, curState: " + state2String(curState)
                          + " newState: "+state2String(newState));
            if (newState == STATE_PLAY
                    && (mState == STATE_INIT || mState == STATE_STOP || mState == STATE_STOP || mState == STATE_PAUSED)) {
                mState = newState;
            } else if (mState < STATE_PLAY && newState > STATE_PLAY) {
                result = false;
                LogUtil.infoLog(TAG, "MediaPlayer can't transfer from " + state2String(mState) + " to " + state2String(newState));
            } else {
                mState = newState;
            }
            if(result){
                LogUtil.infoLog(TAG, "MediaPlayer transfer from " + state2String(mState) + " to " + state2String(newState));
            }
            return result;
        }

        public synchronized int getState() {
            return mState;
        }
        /**
         * Writes without any transition check, unlike testTransfer2State, so it can force any
         * value.
         */
        public synchronized void setState(final int newState) {
            LogUtil.infoLog(TAG, "MediaPlayer setState: old: " + state2String(mState) + " new:" + state2String(newState));
            mState = newState;
        }
        public synchronized String getStateString() {
            return state2String(mState);
        }

        /**
         * Turns a state number into a log label; any value outside 1 to 6 yields "WRONG_STATE".
         */
        public String state2String(int state){
            String strState = "WRONG_STATE";
            switch(state){
            case STATE_INIT:
                strState = "_INIT";
                break;
            case STATE_INIT_DONE:
                strState = "_INIT_DONE";
                break;
            case STATE_PAUSED:
                strState = "_PAUSED";
                break;
            case STATE_PLAY:
                strState = "_PLAY";
                break;
            case STATE_PLAYING:
                strState = "_PLAYING";
                break;
            case STATE_STOP:
                strState = "_STOP";
                break;
            default :
                break;
            }
            return strState;
        }
    }

    /**
     * Only copies references and creates the state controller; no helper exists yet. The camera id
     * is captured here, so a later change to cmParameter.mCameraId does not reach mCameraId.
     */
    public EZMediaPlayer(Context context, EZMPParameter cmParameter, Application application) {
        this.mMPParameters = cmParameter;
        this.mCommunicator = this.mMPParameters.mEZCommunicator;
        this.mContext = context;
        this.mCameraId = cmParameter.mCameraId;
        this.mApplication = application;

        // 初始化mMediaStateController
        this.mMediaStateController = new MediaPlayStateController();

        // 此处只是很粗略的构建MediaPlayer 框架,在调用startRealPlay时才开始加载底层
    }

    /**
     * 设置播放窗口
     *
     * @param sh
     */
    public void setSurfaceHolder(SurfaceHolder sh) {
        // Stored first so lateConstruct can reapply it later. If no consumer for the current type
        // is built yet, lateSetPlaySurface does nothing now.
        mSurfaceHolder = sh;
        lateSetPlaySurface(mSurfaceHolder);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Set false here and never changed in this class, so the playback branches of getOSDTime,
     * openSound and closeSound always reach mEZRemotePBHelper.
     */
    private boolean USE_PB_CACHE = false;

    private String mCameraId = null;

    // 开始(实时看)播放
    public boolean startRealPlay(String dynSign) {
        LogUtil.i(TAG, "Enter startRealPlay,  .this:" +this);
        // The state moves to STATE_PLAY before the source is checked. If no camera id, RTSP URL or
        // serial is set, this returns false with the state already at PLAY.
        if(!mMediaStateController.testTransfer2State(MediaPlayStateController.STATE_PLAY)){
            return false;
        }
        // mPlayType: 0 实时预览, 1 回放, 2 RTSP地址预览
        if (!TextUtils.isEmpty(mMPParameters.mCameraId)) {
            // Source priority is camera id, then RTSP URL, then device serial. A serial alone also
            // selects real-time play.
            mMPParameters.mPlayType = 0;
        } else if(!TextUtils.isEmpty(mMPParameters.mRtspUrl)){
            mMPParameters.mPlayType = 2;
        } else if(!TextUtils.isEmpty(mMPParameters.mDeviceSerial)){
            mMPParameters.mPlayType = 0;
        } else{
            return false;
        }

        // Builds or reuses the helper for the chosen type, then applies the surface and handler,
        // which the start task below relies on.
        lateConstruct(mContext, mMPParameters, mApplication);

        // 开始做预览操作
        if (mMPParameters.mPlayType == 0) {
            // Passes the camera id captured in the constructor, not the one in mMPParameters that
            // was just tested.
            mEZRealPlayerHelper.startRealPlayTask(mCameraId, dynSign);
        } else if (mMPParameters.mPlayType == 2) {
            mEZRealPlayerHelper.startDemoRealPlayTask(mMPParameters.mRtspUrl);
        }

        LogUtil.i(TAG, "Exit startRealPlay,  .this:" + this);
        return true;
    }

    // 停止播放
    public boolean stopRealPlay() {
        LogUtil.i(TAG, "Enter stopRealPlay,  .this:" + this);

        // Refused when nothing was started (state INIT or INIT_DONE). Otherwise the state is STOP
        // before the helper stops.
        if(!mMediaStateController.testTransfer2State(MediaPlayStateController.STATE_STOP)){
            return false;
        }

        if (mMPParameters.mPlayType == 0) {
            mEZRealPlayerHelper.stopRealPlayTask();
        } else if (mMPParameters.mPlayType == 2) {
            mEZRealPlayerHelper.stopDemoRealPlayTask();
        }

        LogUtil.i(TAG, "Exit stopRealPlay,  .this:" + this);
        return true;
    }

    // 设置视频清晰度
    public boolean setVideoMode(final Handler handler, final EZConstants.EZVideoLevel mode) throws BaseException {
        // Only real-time play (type 0) changes the level. Other types, or any state but PLAYING,
        // return false without throwing.
        if (mMediaStateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG, " call setVideoModeTask in wrong stage:" + mMediaStateController.getStateString());
            return false;
        }
        if (mMPParameters.mPlayType == 0) {
            // Hands over the player's stored handler; the handler argument is not passed on.
            mEZRealPlayerHelper.setVideoModeNew(mHandler, mode.getVideoLevel());
            return true;
        }
        return false;
    }

    // 截取当前图像
    public Bitmap capturePicture() {
        if (mMediaStateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG, " call capturePicture in wrong stage:" + mMediaStateController.getStateString());
            return null;
        }

        byte[] picData = null;
        // RTSP preview shares the real-time helper, so only type 1 reads frames from the playback
        // helper.
        if(mMPParameters.mPlayType == 0 || mMPParameters.mPlayType == 2){
            picData = mEZRealPlayerHelper.capturePictureData();
        }else{
            picData = mEZRemotePBHelper.capturePictureData();
        }
        Bitmap bitmap = null;
        // Null or zero-length picture data gives a null bitmap. A sample size of 1 decodes the
        // picture at full resolution.
        if (picData != null && picData.length > 0) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            bitmap = BitmapFactory.decodeByteArray(picData, 0, picData.length, opts);
        }
        return bitmap;
    }

    public Calendar getOSDTime() {
        if (mMediaStateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG, " call getOSDTime in wrong stage:" + mMediaStateController.getStateString());
            return null;
        }
        if (mMPParameters.mPlayType == 0 || mMPParameters.mPlayType == 2) {
            return mEZRealPlayerHelper.getOSDTime();
        }
        if (!USE_PB_CACHE) {
            return mEZRemotePBHelper.getOSDTime();
        }
        return null;
    }

    /**
     * For real-time and RTSP the helper's result is returned. For playback the call is forwarded
     * and true is returned whatever happens.
     */
    public boolean openSound() {
        if (mMediaStateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG, " call openSound in wrong stage:" + mMediaStateController.getStateString());
            return false;
        }
        if(mMPParameters.mPlayType == 0 || mMPParameters.mPlayType == 2){
            return mEZRealPlayerHelper.openSound();
        }
        if (!USE_PB_CACHE) {
            mEZRemotePBHelper.openSound();
        }
        return true;
    }

    public boolean closeSound() {
        if (mMediaStateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG, " call closeSound in wrong stage:" + mMediaStateController.getStateString());
            return false;
        }
        if(mMPParameters.mPlayType == 0 || mMPParameters.mPlayType == 2){
            mEZRealPlayerHelper.closeSound();
            return true;
        }
        if (!USE_PB_CACHE) {
            mEZRemotePBHelper.closeSound();
        }
        return true;
    }

    public boolean startVoiceTalk() {
        LogUtil.i(TAG, "Enter startVoiceTalk,  .this:" + this);
        // A second start while the shared talking flag is set returns false at once.
        if (mMediaStateController.isTalking()) {
            LogUtil.i(TAG, "mMediaStateController.isTalking");
            LogUtil.w(TAG, "startVoiceTalk, already in voice talk state, returns " + ".this:" + this);
            return false;
        }
        // Voice talk goes through the real-play helper. A playback or RTSP session that is still on
        // keeps its play type and refuses the talk; otherwise the type becomes real-time, so
        // lateConstruct builds the real-play helper if it is missing.
        int state = mMediaStateController.getState();
        if (mMPParameters.mPlayType != 0 && (state == MediaPlayStateController.STATE_PLAY
                || state == MediaPlayStateController.STATE_PLAYING || state == MediaPlayStateController.STATE_PAUSED)) {
            return false;
        }
        mMPParameters.mPlayType = 0;
        lateConstruct(mContext, mMPParameters, mApplication);

        if (mMPParameters.mPlayType == 0) {
            // One manager is kept and reused until stopVoiceTalk clears it. The current handler is
            // applied only when it is created.
            if (mEZVoiceTalkManager == null) {
                mEZVoiceTalkManager = new EZVoiceTalkManager(mContext);
                mEZVoiceTalkManager.setHandler(mHandler);
            }
            mEZRealPlayerHelper.startVoiceTalkTask(mEZVoiceTalkManager, mCameraId, 3);
        } else {
            LogUtil.i(TAG, "mMPParameters.mPlayType is " + mMPParameters.mPlayType);
        }

        return true;
    }

    public boolean stopVoiceTalk() {
        LogUtil.i(TAG, "Enter stopVoiceTalk,  .this:" + this);

        // With no manager this does nothing and still returns true. Clearing the field makes the
        // next start build a fresh manager.
        if (mEZVoiceTalkManager != null) {
            mEZRealPlayerHelper.stopVoiceTalkTask(mEZVoiceTalkManager);
            mEZVoiceTalkManager = null;
        }
        return true;
    }

    public void setVoiceTalkStatus(boolean status) {
        if (!mMediaStateController.isTalking()) {
            LogUtil.w(TAG, "setVoiceTalkStatus, not in talking state, do nothing " + ".this:" + this);
            return;
        }
        // Talk status is forwarded only under type 0. Since startVoiceTalk forces type 0, that
        // holds whenever a talk was started here.
        if (mMPParameters.mPlayType == 0) {
            mEZVoiceTalkManager.setVoiceTalkStatus(status);
        }
    }

    // 开始录像
    public boolean startRecord(StreamConvertCB.OutputDataCB callback) {
        // Order of refusals: wrong state, then null callback, then a recording already on. Each
        // returns false before any helper is called.
        if (mMediaStateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG, " call startRecord in wrong stage:" + mMediaStateController.getStateString());
            return false;
        }
        if (callback == null) {
            LogUtil.errorLog(TAG, " Record data callback can't be null! ");
            return false;
        }

        if (mMediaStateController.isRecording()) {
            LogUtil.w(TAG, "startRecord, don't call startRecord repeatedly, do nothing " + ".this:" + this);
            return false;
        }

        if (mMPParameters.mPlayType == 0) {
            // Real-time recording goes through the real-play helper; the null and 0 arguments are
            // passed as they stand.
            mEZRealPlayerHelper.startRecordTask(null, 0, callback);
        } else if (mMPParameters.mPlayType == 1) {
            mEZRemotePBHelper.startRecordTask(callback);
        } else {
            // The RTSP preview (type 2) does not record; its consumer refuses.
            return false;
        }
        return true;
    }

    // 开始录像
    public boolean startRecord(String recordData) {
        // Same checks and type routing as the callback overload, but with a recording path string
        // in place of the data callback.
        if (mMediaStateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG, " call startRecord in wrong stage:" + mMediaStateController.getStateString());
            return false;
        }
        if (recordData == null) {
            LogUtil.errorLog(TAG, " Record data callback can't be null! ");
            return false;
        }
        LogUtil.debugLog(TAG, "Record data file is " + recordData);
        if (mMediaStateController.isRecording()) {
            LogUtil.w(TAG, "startRecord, don't call startRecord repeatedly, do nothing " + ".this:" + this);
            return false;
        }
        if (mMPParameters.mPlayType == 0) {
            mEZRealPlayerHelper.startRecordTask(null, 0, recordData);
        } else if (mMPParameters.mPlayType == 1) {
            mEZRemotePBHelper.startRecordTask(recordData);
        } else {
            // The RTSP preview (type 2) does not record; its consumer refuses.
            return false;
        }
        return true;
    }

    // 停止录像
    public boolean stopRecord() {
        // No recording flag is checked, so stopping while nothing records still reaches the helper
        // and returns true.
        if (mMediaStateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG, " call stopRecord in wrong stage:" + mMediaStateController.getStateString());
            return false;
        }
        // Type 2 goes to the real-play helper here, although both startRecord overloads refuse
        // that type.
        if(mMPParameters.mPlayType == 0 || mMPParameters.mPlayType == 2){
            mEZRealPlayerHelper.stopRecordTask();
        }else{
        mEZRemotePBHelper.stopRecordTask();
        }
        return true;
    }

    // 设置显示区域窗口放大
    public void setDisplayRegion(boolean enable, CustomRect SurfaceSize, CustomRect RealRect)
            throws PlaySDKException, InnerException {
        // Outside STATE_PLAYING this returns silently, so a caller cannot tell a skipped call from
        // an applied one.
        if (mMediaStateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG, " call setDisplayRegion in wrong stage:" + mMediaStateController.getStateString());
            return;
        }

        if(mMPParameters.mPlayType == 0 || mMPParameters.mPlayType == 2){
            mEZRealPlayerHelper.setDisplayRegion(enable, SurfaceSize, RealRect);
        }else{
            mEZRemotePBHelper.setDisplayRegion(enable, SurfaceSize, RealRect);
        }
    }

    // 开始回放操作
    public boolean startPlayBack(EZCloudRecordFile mEZFile) {
        // The cloud file is converted into a CloudFileEx before the playback helper is given it. A
        // null start time is passed on together with it.
        CloudFileEx file;
        file = new CloudFileEx();
        Calendar startTime = null;

        // stage change
        if(!mMediaStateController.testTransfer2State(MediaPlayStateController.STATE_PLAY)){
            return false;
        }

        // The type is set before lateConstruct so that a fresh playback helper and manager are
        // built for this file.
        mMPParameters.mPlayType = 1;
        lateConstruct(mContext, mMPParameters, mApplication);

        EZOpenSDKConvertUtil.convertEZCloudFile2CloudFileEx(file, mEZFile);
        LogUtil.i(TAG, "Enter startPlayBack, EZCloudRecordFile: " + mEZFile.toString() + " .this:" + this);
        mEZRemotePBHelper.startRemotePlayBackTask(file, startTime, null);

        return true;
    }

    /**
     * Same sequence as the cloud overload, but a device-stored recording is converted to a
     * RemoteFileInfo.
     */
    public boolean startPlayBack(EZDeviceRecordFile mEZFile) {
        RemoteFileInfo file;
        file = new RemoteFileInfo();
        Calendar startTime = null;

        // stage change
        if(!mMediaStateController.testTransfer2State(MediaPlayStateController.STATE_PLAY)){
            return false;
        }

        mMPParameters.mPlayType = 1;
        lateConstruct(mContext, mMPParameters, mApplication);

        EZOpenSDKConvertUtil.convertEZDeviceRecordFile2RemoteFileInfo(file, mEZFile);
        mEZRemotePBHelper.startRemotePlayBackTask(file, startTime, null);
        return true;
    }

    // 停止回放操作
    public boolean stopPlayBack() {
        LogUtil.i(TAG, "Enter stopPlayBack,  .this:" + this);
        // stage change
        if(!mMediaStateController.testTransfer2State(MediaPlayStateController.STATE_STOP)){
            return false;
        }

        mEZRemotePBHelper.stopRemotePlayBackTask();
        // STOP is written again after the helper returns. The helper holds the same controller, so
        // the final state is STOP whatever it set during the call.
        mMediaStateController.setState(MediaPlayStateController.STATE_STOP);

        return true;
    }

    // 暂停回放操作
    public boolean pausePlayBack() {
        // No state or type check here, and the result is always true. The call goes straight to
        // the playback helper.
        mEZRemotePBHelper.pauseRemotePlayBackTask();
        return true;
    }

    // 恢复开始回放操作
    public boolean resumePlayBack() {
        mEZRemotePBHelper.resumeRemotePlayBackTask();
        return true;
    }

    // 移动回放位置
    public boolean seekPlayback(Calendar iTime) {
        LogUtil.i(TAG, "Enter seekPlayback,  .this:" + this);

        // Seeking needs both STATE_PLAYING and play type 1; the boolean comes from the helper.
        if (mMediaStateController.getState() != MediaPlayStateController.STATE_PLAYING) {
            LogUtil.errorLog(TAG, " call seekPlayback in wrong stage:" + mMediaStateController.getStateString());
            return false;
        }

        if (mMPParameters.mPlayType != 1) {
            LogUtil.i(TAG, "seekPlayback, mPlayType != EZMPParameter.EZMP_PLAY_BACK " + ".this:" + this);
            return false;
        }

        return mEZRemotePBHelper.seekPlayback(iTime);
    }

    /**
     * Builds the objects for the current play type. The real-time helper (type 0) is built once
     * and reused until an RTSP start replaces it, while types 1 and 2 are rebuilt on every call.
     * Surface and handler are applied last because they need the new objects.
     */
    private void lateConstruct(Context context, EZMPParameter parameter, Application application) {
        // A new configuration is made on every call. Because a type 0 call with an existing
        // consumer builds nothing, stream settings changed later reach only helpers built
        // afterward.
        EZPlayerConfiguration mPlayerConfiguration = new EZPlayerConfiguration();
        // 传递限速开关、限速时间和码流类型
        mPlayerConfiguration.setStreamLimitSwitch(parameter.mStreamLimitSwitch);
        mPlayerConfiguration.setStreamLimitTime(parameter.mStreamLimitTime);
        mPlayerConfiguration.setStreamType(parameter.mStreamType);
        // Type 0 builds only when no real-time consumer exists, so repeated real-time starts reuse
        // one helper.
        if (parameter.mPlayType == 0 && mEZRealPlayDataConsumer == null) {
            // 创建数据传递消费对象
            mEZRealPlayDataConsumer = new EZPlayDataConsumer();
            mEZRealPlayDataConsumer.setMPParameters(parameter);
            mEZRealPlayerHelper = new EZRealPlayerHelper(application, context, parameter, mMediaStateController,
                    this, mEZRealPlayDataConsumer, mCommunicator.getDeviceInfoEx(),
                    mCommunicator.getCameraInfoEx(), mHandler, mPlayerConfiguration);
        } else if(parameter.mPlayType == 2) {
            // The RTSP helper takes the real-time helper's place, so a later type 0 builds it anew.
            mEZRealPlayDataConsumer = null;
            // 创建数据传递消费对象
            mEZDemoPlayDataConsumer = new EZDemoRealPlayDataConsumer();
            mEZDemoPlayDataConsumer.setMPParameters(parameter);
            // The RTSP helper is given a null configuration, so the stream limit and stream type
            // settings do not apply to it.
            mEZRealPlayerHelper = new EZRealPlayerHelper(application, context, parameter, mMediaStateController,
                    this, mEZDemoPlayDataConsumer, mCommunicator.getDeviceInfoEx(),
                    mCommunicator.getCameraInfoEx(), mHandler,null);
        } else if (parameter.mPlayType == 1) {
            // 回放
            mEZRemotePBHelper = new EZRemotePlayBackHelper(application, mMediaStateController, context);
            // The manager and helper refer to each other: the manager gets the helper in its
            // constructor, and the helper gets the manager through setPBMgr.
            mEZRemotePBMgr = new EZRemotePlayBackManager(context, mPlayerConfiguration, mEZRemotePBHelper);
            mEZRemotePBHelper.setPBMgr(mEZRemotePBMgr);
            mEZRemotePBHelper.setMPParameters(parameter);
            mEZPlaybackConsumer = new EZPlaybackDataConsumer();
        }
        // Run after the objects above exist, so the stored surface and handler reach the new
        // instances rather than the ones they replaced.
        lateSetPlaySurface(mSurfaceHolder);
        lateSetHandler(mHandler);
    }

    /**
     * Not null-checked, because it is called only at the end of lateConstruct, after the objects
     * for the current type were built.
     */
    private void lateSetHandler(Handler handler) {
        if(mMPParameters.mPlayType == 0){
            mEZRealPlayDataConsumer.setHandler(handler);
            mEZRealPlayerHelper.setHandler(handler);
        }else if (mMPParameters.mPlayType == 1){
            mEZPlaybackConsumer.setHandler(handler);
            mEZRemotePBMgr.setHandler(handler);
        }else if(mMPParameters.mPlayType == 2){
            mEZDemoPlayDataConsumer.setHandler(handler);
            mEZRealPlayerHelper.setHandler(handler);
        }
    }

    /**
     * Each target is null-checked, because setSurfaceHolder can call this before any start has
     * built the objects.
     */
    private void lateSetPlaySurface(SurfaceHolder sh) {
        if(mMPParameters.mPlayType == 0){
            if (mEZRealPlayDataConsumer != null) {
                mEZRealPlayDataConsumer.setPlaySurface(sh);
            }
        }else if (mMPParameters.mPlayType == 1){
            if (mEZPlaybackConsumer != null) {
                mEZPlaybackConsumer.setPlaySurface(sh);
            }
            if (mEZRemotePBMgr != null) {
                mEZRemotePBMgr.setPlaySurface(sh);
            }
        }else if(mMPParameters.mPlayType == 2){
            if(mEZDemoPlayDataConsumer != null){
                mEZDemoPlayDataConsumer.setPlaySurface(sh);
            }
        }
    }

    /**
     * 获取播放surface
     */

    public SurfaceHolder getPlaySurface() {
        // Returns null for RTSP preview (type 2), even though that consumer holds a surface.
        if(mMPParameters.mPlayType == 0){
            return mEZRealPlayDataConsumer.getPlaySurface();
        }
        if (mMPParameters.mPlayType == 1){
            return mEZPlaybackConsumer.getPlaySurface();
        }
        return null;
    }

}
