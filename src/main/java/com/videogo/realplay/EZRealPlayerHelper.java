/*
 * Runs live-view playback, recording, sound, video-level changes and two-way talk for one camera.
 * It queues start and stop work on a thread pool and reports results to Handlers as numbered
 * messages. mPlayType in EZMPParameter picks the backend: 0 builds an EZRealPlayerManager for
 * device playback, and 2 builds an EZDemoRealPlayer that plays an RTSP URL. Start and stop tasks
 * coordinate only through a PlayStage value and a stop flag on that backend. A start holds
 * PLAY_STAGE while connecting; a stop raises the flag, waits out PLAY_STAGE, then passes through
 * EXIT_STAGE to STOP_STAGE. An encrypted device needs a matching password first, or a dialog asks
 * for one.
 */
package com.videogo.realplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hik.streamconvert.StreamConvertCB;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.PlayTimeInfo;
import com.videogo.constant.Constant;
import com.videogo.demo.EZDemoRealPlayer;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.openapi.EZMPParameter;
import com.videogo.openapi.EZMediaCommunicator;
import com.videogo.openapi.EZMediaPlayer;
import com.videogo.openapi.EZPlayDataConsumer;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.RestfulUtils;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;
import com.videogo.voicetalk.EZVoiceTalkManager;
import com.videogo.widget.CustomRect;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class EZRealPlayerHelper {
    private static final String TAG = "EZRealPlayerHelper";
    /**
     * Fixed pool sized CPU_NUMS times POOL_SIZE that runs every queued start, stop, record-start
     * and talk task. It is final, so once shutDownExecutorService has run, this helper cannot
     * queue work again.
     */
    private final ExecutorService mExecutorService;
    /**
     * Single-thread executor that shutDownCmdExecutorService shuts down and replaces with a fresh
     * one, so the field is non-null after each such call.
     */
    private ExecutorService mSingleExecutorService = null;
    private LocalInfo mLocalInfo = null;
    private String mRootPath = null;
    /**
     * Holds the one password dialog this helper shows at a time. showPasswordDialog dismisses any
     * earlier one first, and each close path sets this back to null.
     */
    private AlertDialog mPasswordDialog = null;
    /**
     * Taken from mMPParameters.mEZCommunicator here and again in setMPParameters. Its camera ID is
     * what the password dialog hands back to startRealPlayTask on retry.
     */
    private EZMediaCommunicator mCommunicator = null;
    private EZMediaPlayer.MediaPlayStateController mMediaStateController = null;
    private Handler mHandler = null;
    private EZMediaPlayer mMediaPlayer = null;

    private EZDataConsumer mEZPlayConsumer = null;
    private Context mContext = null;
    /**
     * Built only when mPlayType is 0. For other types it stays null, and startRealPlayTask's
     * queued task returns at once.
     */
    private EZRealPlayerManager mRealPlayMgr = null;
    /**
     * Built only when mPlayType is 2. The demo start and stop tasks skip their work when it is
     * null.
     */
    private EZDemoRealPlayer mEZDemoRealPlayer = null;
    private EZMPParameter mMPParameters;
    private CameraInfoEx mCameraInfoEx;
    private DeviceInfoEx mDeviceInfo;
    private EZLimitStreamController.LimitStreamOps mLimitStreamOps;

    public EZRealPlayerHelper(Application application, Context context,
                              EZMPParameter mpParameters, EZMediaPlayer.MediaPlayStateController mediaStateController,
                              EZMediaPlayer mediaPlayer, EZDataConsumer ezPlayConsumer,
                              DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx,
                              Handler handler, EZPlayerConfiguration configuration) {
        // Copies the collaborators into fields, creates both executors, and builds at most one
        // backend chosen by mPlayType; any value other than 0 or 2 builds none. The handler
        // argument is not kept here, so the handler must be wired through setHandler.
        this.mContext = context;
        this.mMPParameters = mpParameters;
        this.mCommunicator = mMPParameters.mEZCommunicator;
        this.mMediaStateController = mediaStateController;
        this.mMediaPlayer = mediaPlayer;
        this.mEZPlayConsumer = ezPlayConsumer;
        this.mCameraInfoEx = cameraInfoEx;
        this.mDeviceInfo = deviceInfoEx;
        mLocalInfo = LocalInfo.getInstance();
        mExecutorService = Executors.newFixedThreadPool(Constant.CPU_NUMS * Constant.POOL_SIZE);
        mRootPath = mLocalInfo.getFilePath();
        mSingleExecutorService = Executors.newSingleThreadExecutor();

        // Limit-stream callbacks handed to the manager below. On cancel, play failure 103 is
        // reported with arg1 349999 and arg2 4, and then a full stop is queued.
        mLimitStreamOps = new EZLimitStreamController.LimitStreamOps() {
            @Override
            public void selectOk() {

            }

            @Override
            public void selectCancel() {
                // Sent before stopRealPlayTask, which sets the manager's handler to null as its
                // very first step.
                sendMessage(mRealPlayMgr.getHandler(), 103, 349999, 4);
                stopRealPlayTask();
            }
        };
        if (mpParameters.mPlayType == 0) {

            // The manager is given camera, device, consumer and parameters through chained
            // setters. The stage and stop flag that the device start and stop tasks rely on live
            // on it.
            mRealPlayMgr = new EZRealPlayerManager(this.mContext, configuration, mLimitStreamOps);

            mRealPlayMgr.setCameraInfo(mCameraInfoEx).setDeviceInfoEx(mDeviceInfo)
                    .setRealPlayDataConsumer(mEZPlayConsumer).setMPParameters(mMPParameters);

        } else if (mpParameters.mPlayType == 2) {
            mEZDemoRealPlayer = new EZDemoRealPlayer(this.mContext);
            mEZDemoRealPlayer.setDataConsumer(ezPlayConsumer);
        }
    }

    /**
     * Swaps the parameters and refreshes mCommunicator from them. The backend picked in the
     * constructor is not rebuilt, so a changed mPlayType only changes which branch setHandler
     * takes.
     */
    public EZRealPlayerHelper setMPParameters(EZMPParameter params) {
        this.mMPParameters = params;
        mCommunicator = mMPParameters.mEZCommunicator;
        return this;
    }

    /**
     * The setters below only swap fields on this helper and return it for chaining. A backend
     * built in the constructor keeps whatever consumer, camera and device objects it was given
     * then.
     */
    public EZRealPlayerHelper setStageControl(EZMediaPlayer.MediaPlayStateController mediaStateController) {
        this.mMediaStateController = mediaStateController;
        return this;
    }

    public EZRealPlayerHelper setMediaPlayer(EZMediaPlayer mediaPlayer) {
        this.mMediaPlayer = mediaPlayer;
        return this;
    }

    public EZRealPlayerHelper setRealPlayDataConsumer(EZPlayDataConsumer ezPlayConsumer) {
        this.mEZPlayConsumer = ezPlayConsumer;
        return this;
    }

    public EZRealPlayerHelper setContext(Context context) {
        this.mContext = context;
        return this;
    }

    public EZRealPlayerHelper setCameraInfoEx(CameraInfoEx cameraInfoEx) {
        this.mCameraInfoEx = cameraInfoEx;
        return this;
    }

    public EZRealPlayerHelper setDeviceInfoEx(DeviceInfoEx deviceInfoEx) {
        this.mDeviceInfo = deviceInfoEx;
        return this;
    }


    /**
     * Stores the handler that stop tasks send 133 to, and forwards it to the active backend. Type
     * 0 forwards to the manager; type 2 forwards to both the demo player and the data consumer.
     * Any other type only stores it.
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
        if (mMPParameters.mPlayType == 0) {
            mRealPlayMgr.setHandler(mHandler);
        } else if (mMPParameters.mPlayType == 2) {
            mEZDemoRealPlayer.setHandler(handler);
            mEZPlayConsumer.setHandler(handler);
        }
    }

    public Handler getHandler() {
        return mHandler;
    }

    private void closePasswordDialog(EZRealPlayerManager mRealPlayMgr, String cameraID) {
        if (mPasswordDialog != null) {
            dismissPopDialog(mPasswordDialog);
            mPasswordDialog = null;
            String cameraId = Utils.getCameraId(cameraID);
            if (TextUtils.isEmpty(cameraId)) {
                sendMessage(mRealPlayMgr.getHandler(), 103, 400002);
                return;
            }
            CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
            if (cameraInfoEx == null) {
                sendMessage(mRealPlayMgr.getHandler(), 103, 400002);
            } else {
                mRealPlayMgr.setCameraInfo(cameraInfoEx);
                DeviceInfoEx mDeviceInfo = mRealPlayMgr.getDeviceInfoEx();
                if (mDeviceInfo == null) {
                    sendMessage(mRealPlayMgr.getHandler(), 103, 400002);

                } else {
                    sendMessage(mRealPlayMgr.getHandler(), 103, 400011);
                }
            }
        }
    }

    private void closePasswordDialog(EZRealPlayerManager mRealPlayMgr) {
        if (mPasswordDialog != null) {
            dismissPopDialog(mPasswordDialog);
            mPasswordDialog = null;
            sendMessage(mRealPlayMgr.getHandler(), 103, 400028);
        }

    }

    public synchronized void startRealPlayTask(final String cameraID) {
        // With no password given, handlePassword falls back to the password cached on the device
        // info.
        startRealPlayTask(cameraID, null);
    }

    /**
     * 开始实时预览
     *
     * @param cameraID 摄像头id
     */
    public synchronized void startRealPlayTask(final String cameraID,
                                               final String password) {
        // The lock covers only the password check and the queueing. The connect runs on
        // mExecutorService, so this returns before playback starts, and results arrive later as
        // messages 125, 127 or 103.
        LogUtil.i(TAG, "Enter startRealPlayTask,  .this:" + this);
        // A failed password check shows the dialog instead of queueing a start. The dialog is
        // built on the UI thread when the context is an Activity, otherwise on the calling thread,
        // and it takes its camera ID from mCommunicator.
        if (!handlePassword(password)) {
            if (mContext instanceof Activity) {
                LogUtil.i(TAG, "startRealPlayTask: context is instanceof Activity");
                Activity activity = (Activity) mContext;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPasswordDialog(mContext, 0, mCommunicator.getCameraID());
                    }
                });
            } else {
                LogUtil.e(TAG, "startRealPlayTask: context is NOT instanceof Activity");
                showPasswordDialog(mContext, 0, mCommunicator.getCameraID());
            }
        } else {
            LogUtil.i(TAG, "startRealPlayTask, handle password ok. .this:" + this);
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Guard against a second start. The task returns if a start is already in
                    // PLAY_STAGE or PLAYING_STAGE, or if the helper has no manager because the
                    // play type is not 0.
                    if (mRealPlayMgr == null
                            || mRealPlayMgr.getRealPlayStage() == PlayStage.PLAY_STAGE
                            || mRealPlayMgr.getRealPlayStage() == PlayStage.PLAYING_STAGE) {
                        return;
                    }
                    // Marking PLAY_STAGE before the surface wait makes a queued stop task hold off
                    // until this task settles into STOP_STAGE or PLAYING_STAGE.
                    mRealPlayMgr.setRealPlayStage(PlayStage.PLAY_STAGE);
                    LogUtil.i(TAG, "startRealPlayTask, in thread, set play stage. .this:" + EZRealPlayerHelper.this);
                    // Polls every 50 ms until the consumer has a surface. The stop flag set by
                    // stopRealPlayTask is the only other way out of this loop.
                    while (mEZPlayConsumer.getPlaySurface() == null
                            && !mRealPlayMgr.getStopStatus()) {
                        LogUtil.warnLog(TAG, "waiting for surfaceview not create,status:"
                                + mRealPlayMgr.getStopStatus());
                        SystemClock.sleep(50);
                    }
                    LogUtil.i(TAG, "startRealPlayTask, in thread, get surface. .this:" + EZRealPlayerHelper.this);
                    try {
                        // A stop that arrived during the wait ends the task in STOP_STAGE. This
                        // return sits inside the try, so the finally block still stamps the
                        // request time.
                        if (mRealPlayMgr.getStopStatus()) {
                            mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                            LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr + " Thread exist!");
                            return;
                        }
                        // Message 125 is sent before the blocking newDeviceStartPlay call. Message
                        // 127 follows only if that call returns without throwing.
                        sendMessage(mRealPlayMgr.getHandler(), 125, 0, 0);
                        mRealPlayMgr.getRealPlayer().getPlayTimeInfo().setPlayStartTime();
                        LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr + " start play!");

                        mRealPlayMgr.newDeviceStartPlay();

                        mRealPlayMgr.setRealPlayStage(PlayStage.PLAYING_STAGE);
                        mMediaStateController.setState(EZMediaPlayer.MediaPlayStateController.STATE_PLAYING);
                        LogUtil.i(TAG, "startRealPlayTask, in thread, send MSG_REALPLAY_CONNECTION_SUCCESS(127). .this:"
                                + EZRealPlayerHelper.this);
                        sendMessage(mRealPlayMgr.getHandler(), 127, 0, 0);
                        LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr + " Thread exist!");
                    } catch (BaseException e) {
                        e.printStackTrace();
                        mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                        mMediaStateController.setState(EZMediaPlayer.MediaPlayStateController.STATE_STOP);
                        sendMessage(mRealPlayMgr.getHandler(), 103, e.getErrorCode(), e.getRetryCount());
                        LogUtil.i(TAG, "startRealPlayTask, in thread, send MSG_REALPLAY_PLAY_FAIL(103). .this:"
                                + EZRealPlayerHelper.this);

                    } finally {
                        // Runs on every path after the stage was set to PLAY_STAGE, stamping the
                        // request time on the real player's PlayTimeInfo.
                        setPlayTimeInfo(mRealPlayMgr);
                    }
                }
            };

            Future<?> ret = mExecutorService.submit(runnable);
            LogUtil.infoLog(TAG, "startRealPlayTask executorService.submit ret:" + ret);
        }
    }

    /**
     * Returns true for an unencrypted device. For an encrypted one, the candidate is the given
     * password, or the one cached on the device info when that is null. It passes only if it is
     * non-empty and MD5 applied twice to it equals getEncryptPwd(). A passing password is set on
     * the device info and saved through DevPwdUtil. An empty string or a mismatch returns false
     * and saves nothing.
     */
    private boolean handlePassword(String password) {
        LogUtil.i(TAG, "Enter handlePassword,  .this:"+this);
        boolean bRet = true;
        if (mDeviceInfo.getIsEncrypt() == 1) {
            if (password != null) {
                if (password != null && !"".equals(password)
                        && mDeviceInfo.getEncryptPwd().equals(MD5Util.getMD5String(MD5Util.getMD5String(password)))) {
                    mDeviceInfo.setPassword(password);
                    DevPwdUtil.savePwd(mDeviceInfo, password);
                    bRet = true;
                    LogUtil.i(TAG, "handlePassword, password ok, return true1 .this:"+this);
                } else {
                    bRet = false;
                    LogUtil.i(TAG, "handlePassword, password fail, return false .this:"+this);
                }
            } else {
                password = mDeviceInfo.getPassword();
                if (password != null && !"".equals(password)
                        && mDeviceInfo.getEncryptPwd().equals(MD5Util.getMD5String(MD5Util.getMD5String(password)))) {
                    mDeviceInfo.setPassword(password);
                    DevPwdUtil.savePwd(mDeviceInfo, password);
                    bRet = true;
                    LogUtil.i(TAG, "handlePassword, password ok, return true1 .this:"+this);
                } else {
                    bRet = false;
                    LogUtil.i(TAG, "handlePassword, password fail, return false .this:"+this);
                }
            }
        } else {
            LogUtil.i(TAG, "handlePassword, no encrypt");
        }
        return bRet;
    }

    /**
     * Builds the dialog layout in code: a vertical LinearLayout holding an empty text line, a
     * masked single-line password field capped at 16 characters, and a prompt line. A non-zero
     * type sets the window type; startRealPlayTask passes 0, which leaves the default.
     */
    private void showPasswordDialog(Context context, int type, final String cameraId) {
        LogUtil.i(TAG, "Enter showPasswordDialog,  .this:"+this);
        // Dismissing the old dialog first keeps at most one password dialog alive through
        // mPasswordDialog.
        dismissPopDialog(mPasswordDialog);
        mPasswordDialog = null;
        LinearLayout passwordErrorLayout = new LinearLayout(context);
        passwordErrorLayout.setId(1);
        FrameLayout.LayoutParams layoutLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        passwordErrorLayout.setOrientation(LinearLayout.VERTICAL);
        passwordErrorLayout.setLayoutParams(layoutLp);
        TextView message1 = new TextView(context);
        message1.setId(2);
        LinearLayout.LayoutParams message1Lp = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        message1Lp.gravity = Gravity.CENTER_HORIZONTAL;
        message1Lp.leftMargin = Utils.dip2px(context, 10);
        message1Lp.rightMargin = Utils.dip2px(context, 10);
        message1.setGravity(Gravity.CENTER);
        message1.setTextColor(Color.BLACK);
        message1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        passwordErrorLayout.addView(message1, message1Lp);

        final EditText newPassword = new EditText(context);
        newPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        LinearLayout.LayoutParams newPasswordLp = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        newPasswordLp.leftMargin = Utils.dip2px(context, 10);
        newPasswordLp.rightMargin = Utils.dip2px(context, 10);
        newPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        newPassword.setSingleLine(true);
        newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordErrorLayout.addView(newPassword, newPasswordLp);
        TextView message2 = new TextView(context);
        message2.setId(4);
        LinearLayout.LayoutParams message2Lp = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        message2Lp.gravity = Gravity.CENTER_HORIZONTAL;
        message2Lp.leftMargin = Utils.dip2px(context, 10);
        message2Lp.rightMargin = Utils.dip2px(context, 10);
        message2.setGravity(Gravity.CENTER);
        message2.setTextColor(Color.BLACK);
        message2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        passwordErrorLayout.addView(message2, message2Lp);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        message1.setText("");
        message2.setText("您的视频已加密，请输入密码进行查看，初始密码为机身标签上的验证码，如果没有验证码，请输入ABCDEF（密码区分大小写）");
        builder.setTitle("请输入设备验证码");
        builder.setView(passwordErrorLayout);
        // The button labeled with the system cancel string and a back-press cancel both go through
        // closePasswordDialog. That method reports 103 with arg1 400028 only while mPasswordDialog
        // is still set, so only one report goes out per dialog.
        builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                closePasswordDialog(mRealPlayMgr);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                closePasswordDialog(mRealPlayMgr);
            }
        });
        // The button labeled with the system OK string clears the dialog before reading the text.
        // It then retries startRealPlayTask with the typed password, which runs handlePassword
        // again and may reopen this dialog. An empty entry reports 103 with arg1 400028 instead.
        builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismissPopDialog(mPasswordDialog);
                mPasswordDialog = null;
                String password = newPassword.getText().toString();
                if (!TextUtils.isEmpty(password)) {
                    LogUtil.i(TAG, "showPasswordDialog, get right password, startPlay again .this:"+EZRealPlayerHelper.this);
                    startRealPlayTask(cameraId, password);
                } else {
                    LogUtil.i(TAG, "showPasswordDialog, send MSG_REALPLAY_PLAY_FAIL(103) .this:"+EZRealPlayerHelper.this);
                    sendMessage(mRealPlayMgr.getHandler(), 103, 400028);
                }
            }
        });
        mPasswordDialog = builder.create();
        // Keeps the keyboard hidden at first and resizes the window when the keyboard opens.
        mPasswordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (type != 0) {
            mPasswordDialog.getWindow().setType(type);
        }
        LogUtil.i(TAG, "showPasswordDialog, dialog begin shows .this:"+this);
        mPasswordDialog.show();
    }


    /**
     * These delegating methods give back null, false or nothing when there is no data consumer,
     * rather than throwing.
     */
    public synchronized byte[] capturePictureData() {
        return mEZPlayConsumer == null ? null : mEZPlayConsumer.capturePictureData();
    }

    public synchronized Calendar getOSDTime() {
        return mEZPlayConsumer == null ? null : mEZPlayConsumer.getOSDTime();
    }

    /**
     * 开启声音
     */
    public synchronized boolean openSound() {
        return mEZPlayConsumer == null ? false : mEZPlayConsumer.openSound();
    }

    /**
     * 关闭声音
     */
    public synchronized boolean closeSound() {
        // Returns true whenever a consumer exists, without using any result from closeSound.
        // openSound, by contrast, passes the consumer's answer through.
        if (mEZPlayConsumer == null) {
            return false;
        }
        mEZPlayConsumer.closeSound();
        return true;
    }

    public synchronized void startRecordTask(final Resources res, final int iRotate, final StreamConvertCB.OutputDataCB cb) {
        // Queues a recording that feeds converted data to cb under an empty file name; the other
        // overload records to fileName with a null callback. Both set the recording flag once
        // startRecord returns, then send 107 with arg1 0 and an empty string as obj.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "startRecordTask: " + mRealPlayMgr + " Thread start!");
                mEZPlayConsumer.startRecord("", cb);
                mMediaStateController.setIsRecording(true);
                sendMessage(mRealPlayMgr.getHandler(), 107, 0, "");
                LogUtil.infoLog(TAG, "startRecordTask: " + mRealPlayMgr + " Thread exist!");
            }
        };
        Future<?> ret = mExecutorService.submit(runnable);
        LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:" + ret);
    }

    public synchronized void startRecordTask(final Resources res, final int iRotate, final String fileName) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "startRecordTask: " + mRealPlayMgr + " Thread start!");
                mEZPlayConsumer.startRecord(fileName, null);
                mMediaStateController.setIsRecording(true);
                sendMessage(mRealPlayMgr.getHandler(), 107, 0, "");
                LogUtil.infoLog(TAG, "startRecordTask: " + mRealPlayMgr + " Thread exist!");
            }
        };
        Future<?> ret = mExecutorService.submit(runnable);
        LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:" + ret);
    }

    public synchronized void stopRecordTask() {
        // Unlike the start, this runs on the caller's thread and clears the recording flag right
        // after stopRecord returns.
        mEZPlayConsumer.stopRecord();
        mMediaStateController.setIsRecording(false);
    }

    public synchronized void setDisplayRegion(boolean enable,
                                              CustomRect oRect, CustomRect realRect) throws PlaySDKException, InnerException {
        // Skipped silently when there is no consumer. Otherwise a PlaySDKException or
        // InnerException from the consumer propagates to the caller.
        if(mEZPlayConsumer != null) {
            mEZPlayConsumer.setDisplayRegion(enable, oRect, realRect);
        }
    }

    private void setPlayTimeInfo(EZRealPlayerManager mRealPlayMgr) {
        // The parameter shadows the field of the same name. Only the start task's finally block
        // calls this.
        EZRealPlayer realPlayer = mRealPlayMgr.getRealPlayer();
        PlayTimeInfo playTimeInfo = realPlayer.getPlayTimeInfo();
        playTimeInfo.setRequestTime();
    }

    public synchronized void stopRealPlayTask() {
        LogUtil.i(TAG, " stopRealPlayTask,  .this:"+this);
        // The manager's handler is cleared and its stop flag raised right here, before the task is
        // queued. A start task still waiting for a surface therefore sees the flag on its next
        // poll.
        if (mRealPlayMgr != null) {
            mRealPlayMgr.setHandler(null);
            mRealPlayMgr.setStopStatus(true);
        }
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (mRealPlayMgr != null) {
                    LogUtil.i(TAG, " stopRealPlayTask, in thread .this:"+EZRealPlayerHelper.this);
                    // Waits in 500 ms steps while a start is mid-connect. An interrupt is printed
                    // and the loop goes on.
                    while (mRealPlayMgr.getRealPlayStage() == PlayStage.PLAY_STAGE) {
                        LogUtil.i(TAG, " stopRealPlayTask, in thread, waiting .this:"+EZRealPlayerHelper.this);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // EXIT_STAGE means another stop task is already tearing down, so this one
                    // returns without a second teardown or a second 133 message.
                    if (mRealPlayMgr.getRealPlayStage() == PlayStage.EXIT_STAGE) {
                        LogUtil.infoLog(TAG, "stopRealPlayTask: " + mRealPlayMgr + " Thread exist!");
                        return;
                    }
                    mRealPlayMgr.setRealPlayStage(PlayStage.EXIT_STAGE);
                    LogUtil.i(TAG, " stopRealPlayTask, in thread, stop all! .this:"+EZRealPlayerHelper.this);
                    try {
                        LogUtil.i(TAG, " stopRealPlayTask, in thread, stopAllRealPlay .this:"+EZRealPlayerHelper.this);
                        // Teardown failures are printed and ignored, so the stage still reaches
                        // STOP_STAGE and the stop message is still sent.
                        mRealPlayMgr.stopAllRealPlay();

                        // Only an EZPlayDataConsumer gets the extra new-device and stream-client
                        // stop calls; other consumer types skip them.
                        if (mEZPlayConsumer != null
                                && mEZPlayConsumer instanceof EZPlayDataConsumer) {
                            EZPlayDataConsumer dataCallback = (EZPlayDataConsumer) mEZPlayConsumer;
                            dataCallback.newDeviceStopPlay();
                            dataCallback.stopPlayByStreamClient();
                            mMediaStateController.setState(EZMediaPlayer.MediaPlayStateController.STATE_STOP);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                    mMediaStateController.setState(EZMediaPlayer.MediaPlayStateController.STATE_STOP);
                    // Sent to this helper's own mHandler, because the manager's handler was set to
                    // null at the start of stopRealPlayTask.
                    sendMessage(mHandler, 133, 0, 0);
                    LogUtil.i(TAG, " stopRealPlayTask, in thread, exit. send MSG_REALPLAY_STOP_SUCCESS .this:"+EZRealPlayerHelper.this);
                }
            }
        };
        Future<?> ret = mExecutorService.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    private void setVideoModeTask_del(final Handler handler, final int mode) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "setVedioModeTask: " + mRealPlayMgr + " Thread start!");
                CameraInfoEx mSelCamInfo = mRealPlayMgr.getCameraInfoEx();
                try {
                    if (mode != mSelCamInfo.getVideoLevel()) {
                        setVideoMode(mSelCamInfo, mode);
                        mSelCamInfo.setVideoLevel(mode);
                    }
                    sendMessage(handler, 105, 0);
                } catch (BaseException e) {
                    sendMessage(handler, 106, e.getErrorCode());
                }
                LogUtil.infoLog(TAG, "setVedioModeTask: " + mRealPlayMgr + " Thread exist!");
            }
        };
        Future<?> ret = mExecutorService.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    private void setVideoMode(CameraInfoEx cameraInfo, int iMode) throws BaseException {
        // Asks EzvizAPI to set the video level for the camera's ID, device and channel. A
        // BaseException from the request propagates.
        EzvizAPI.getInstance().setDeviceVideoLevel(cameraInfo.getCameraID(),
                cameraInfo.getDeviceID(), cameraInfo.getChannelNo(), iMode);
    }
    public synchronized void setVideoModeNew(Handler handler, final int mode) throws BaseException {
        // Runs the request on the caller's thread while holding this helper's lock. The request is
        // skipped when the mode equals the cached level, and the cached level changes only after
        // the request succeeds. For example, with a cached level of 1, asking for 1 makes no call,
        // while asking for 2 calls the API and caches 2 only if it does not throw.
        LogUtil.infoLog(TAG, "Enter setVideoModeTaskNew: mRealPlayMgr:" + mRealPlayMgr);

        CameraInfoEx mSelCamInfo = mRealPlayMgr.getCameraInfoEx();

            if (mode != mSelCamInfo.getVideoLevel()) {
                setVideoMode(mSelCamInfo, mode);
                mSelCamInfo.setVideoLevel(mode);
            }

        LogUtil.infoLog(TAG, "setVedioModeTask: mRealPlayMgr:" + mRealPlayMgr );

    }
    /**
     * 开始对讲
     */
    public synchronized void startVoiceTalkTask(final EZVoiceTalkManager voiceTalkManager,
                                                final String cameraId, final int realPlayType) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Applies the same guard as the play start. The task returns when the talk manager
                // is null or a talk is already starting or running.
                LogUtil.i(TAG, "Enter startVoiceTalkTask thread,  .this:"+EZRealPlayerHelper.this);
                if (voiceTalkManager == null || voiceTalkManager.getVoiceTalkStage() == PlayStage.PLAY_STAGE
                        || voiceTalkManager.getVoiceTalkStage() == PlayStage.PLAYING_STAGE) {
                    return;
                }
                voiceTalkManager.setVoiceTalkStage(PlayStage.PLAY_STAGE);
                LogUtil.infoLog(TAG, "startVoiceTalkTask: " + voiceTalkManager + " Thread start!");
                // Setting PLAY_STAGE and then checking the stop flag means a stop issued before
                // this task ran ends it in STOP_STAGE. That also releases a waiting
                // stopVoiceTalkTask.
                if (voiceTalkManager.getStopStatus()) {
                    voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
                    LogUtil.infoLog(TAG, "startVoiceTalkTask: " + voiceTalkManager + " Thread exist!");
                    return;
                }
                //调这个接口需要先初始化CameraInfo和DevInfo
                CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
                // The camera is looked up fresh from CameraManager by ID and handed to the talk
                // manager before the null checks. If either the camera or the device info comes
                // back null, the task ends in STOP_STAGE and sends 114 with arg1 0.
                voiceTalkManager.setCameraInfo(cameraInfoEx, realPlayType);
                DeviceInfoEx deviceInfoEx = voiceTalkManager.getDeviceInfoEx();
                if (cameraInfoEx == null || deviceInfoEx == null) {
                    voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
                    LogUtil.i(TAG, "Enter startVoiceTalkTask thread, send MSG_REALPLAY_VOICETALK_FAIL(114) .this:"+EZRealPlayerHelper.this);
                    sendMessage(voiceTalkManager.getHandler(), 114, 0);
                    return;
                }
                voiceTalkManager.getPlayTimeInfo().setPlayStartTime();
                try {
                    // On success the talking flag is raised and 113 is sent. A BaseException
                    // instead sends 114 with the error code as arg1 and the exception message as
                    // obj, which selects the Object overload of sendMessage.
                    voiceTalkManager.startVoiceTalk();
                    voiceTalkManager.setVoiceTalkStage(PlayStage.PLAYING_STAGE);
                    mMediaStateController.setIsTalking(true);
                    LogUtil.i(TAG, "Enter startVoiceTalkTask thread, send MSG_REALPLAY_VOICETALK_SUCCESS(113) .this:"+EZRealPlayerHelper.this);
                    sendMessage(voiceTalkManager.getHandler(), 113, 0);
                } catch (BaseException e) {
                    voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
                    LogUtil.i(TAG, "Enter startVoiceTalkTask thread, failed. send MSG_REALPLAY_VOICETALK_FAIL(114) .this:"+EZRealPlayerHelper.this);
                    sendMessage(voiceTalkManager.getHandler(), 114, e.getErrorCode(), e.getMessage());
                }
            }
        };

        Future<?> ret = mExecutorService.submit(runnable);
        LogUtil.infoLog(TAG, "startVoiceTalkTask executorService.submit ret:" + ret);
    }




    /**
     * 停止对讲
     */
    public synchronized void stopVoiceTalkTask(final EZVoiceTalkManager voiceTalkManager) {
        LogUtil.i(TAG, "Enter stopVoiceTalkTask,  .this:"+this);
        // The stop and talk-status flags are set on the caller's thread, so a start task that has
        // not yet reached its stop check ends early.
        if (voiceTalkManager != null) {
            voiceTalkManager.setStopStatus(true);
            voiceTalkManager.setVoiceTalkStatus(false);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (voiceTalkManager == null) {
                    return;
                }
                LogUtil.infoLog(TAG, "stopVoiceTalkTask: " + voiceTalkManager + " Thread start!");
                // Follows the same protocol as stopRealPlayTask: wait while PLAY_STAGE holds,
                // return on EXIT_STAGE, and otherwise claim EXIT_STAGE before tearing down.
                while (voiceTalkManager.getVoiceTalkStage() == PlayStage.PLAY_STAGE) {
                    LogUtil.infoLog(TAG, "stopVoiceTalkTask: " + voiceTalkManager + " waiting");
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (voiceTalkManager.getVoiceTalkStage() == PlayStage.EXIT_STAGE) {
                    LogUtil.infoLog(TAG, "stopVoiceTalkTask: alreadly stop" + voiceTalkManager + " Thread exist!");
                    return;
                }
                voiceTalkManager.setVoiceTalkStage(PlayStage.EXIT_STAGE);
                try {
                    LogUtil.i(TAG, "stopVoiceTalkTask thread, begin stop .this:"+EZRealPlayerHelper.this);
                    // If stopAllTalk throws, the talking flag is left unchanged. The stage still
                    // becomes STOP_STAGE, and 115 with arg1 0 is still sent.
                    voiceTalkManager.stopAllTalk();
                    mMediaStateController.setIsTalking(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
                sendMessage(voiceTalkManager.getHandler(), 115, 0);
                LogUtil.infoLog(TAG, "stopVoiceTalkTask: " + voiceTalkManager + " Thread exist!");
            }
        };


        Future<?> ret = mExecutorService.submit(runnable);
        LogUtil.infoLog(TAG, "stopVoiceTalkTask executorService.submit ret:" + ret);
    }


    public void startDemoRealPlayTask(final String rtspUrl) {
        // Unlike the device start, this method is not synchronized. The demo player is captured
        // into a local before queueing, so the task keeps working on that instance even if the
        // field changes. When the player is null, or already starting or playing, the task does
        // nothing.
        final EZDemoRealPlayer mRealPlay = mEZDemoRealPlayer;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mRealPlay != null
                        && mRealPlay.getRealPlayStage() != PlayStage.PLAY_STAGE
                        && mRealPlay.getRealPlayStage() != PlayStage.PLAYING_STAGE) {
                    mRealPlay.setRealPlayStage(PlayStage.PLAY_STAGE);
                    LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay + " Thread start!");
                    int soundStatus = 0;
                    if (mRealPlay.getStopStatus()) {
                        mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);
                        LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay + " stop stage 1 Thread exist!");
                        return;
                    }
                    try {
                        // Queries the sound flag for the URL before waiting for the surface. On a
                        // BaseException the error is printed, the flag stays 0, and playback goes
                        // on. The flag reaches the UI as arg1 of message 125.
                        soundStatus = getPlayUrlSoundStatus(rtspUrl);
                        mRealPlay.setSoundStatus(soundStatus);
                    } catch (BaseException e1) {
                        e1.printStackTrace();
                    }
                    while (mEZPlayConsumer.getPlaySurface() == null
                            && !mRealPlay.getStopStatus()) {
                        LogUtil.warnLog(TAG, "watting for surfaceview not create,status:"
                                + mRealPlay.getStopStatus());
                        SystemClock.sleep(50);
                    }
                    // This second stop check comes after the surface wait. A stop issued during
                    // either the sound query or the wait therefore ends in STOP_STAGE without
                    // connecting.
                    if (mRealPlay.getStopStatus()) {
                        mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);
                        LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay + " stop stage 2 Thread exist!");
                        return;
                    }
                    sendMessage(mRealPlay.getHandler(), 125, soundStatus, 0);
                    mRealPlay.getPlayTimeInfo().setPlayStartTime();
                    LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay + " start play!");
                    try {
                        mRealPlay.startPlay(rtspUrl);
                        mRealPlay.setRealPlayStage(PlayStage.PLAYING_STAGE);
                        mMediaStateController.setState(EZMediaPlayer.MediaPlayStateController.STATE_PLAYING);
                        sendMessage(mRealPlay.getHandler(), 127, 0, 0);
                        LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay + " Thread exist success!");
                    } catch (RtspClientException e) {
                        e.printStackTrace();
                        mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);
                        mMediaStateController.setState(EZMediaPlayer.MediaPlayStateController.STATE_STOP);
                        sendMessage(mRealPlay.getHandler(), 103, e.getErrorCode(), e.getRetryCount());
                        LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay + " Thread exist with exception!");
                    } finally {
                        // Runs on success and failure alike. It copies the player's RTSP timings
                        // at indices 2, 3 and 5 into the describe, setup and play times, so the
                        // array needs at least six entries.
                        PlayTimeInfo playTimeInfo = mRealPlay.getPlayTimeInfo();
                        long[] times = mRealPlay.getRtspTimes();
                        playTimeInfo.setDescribeTime(times[2]);
                        playTimeInfo.setSetupTime(times[3]);
                        playTimeInfo.setPlayTime(times[5]);
                    }
                }
            }
        };
        Future<?> ret = mExecutorService.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /* 关闭实时预览 */
    public void stopDemoRealPlayTask() {
        final EZDemoRealPlayer mRealPlay = mEZDemoRealPlayer;
        // The surface, stop flag and handler are cleared before queueing. A start still waiting
        // for a surface leaves its loop on the next 50 ms poll because of the stop flag.
        if (mRealPlay != null) {
            mRealPlay.setPlaySurface(null);
            mRealPlay.setStopStatus(true);
            mRealPlay.setHandler(null);

        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mRealPlay != null) {
                    LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + mRealPlay + " Thread start!");
                    while (mRealPlay.getRealPlayStage() == PlayStage.PLAY_STAGE) {
                        LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + mRealPlay + " waiting");
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // As in stopRealPlayTask, EXIT_STAGE marks a teardown already in progress.
                    // stopPlay failures are printed, so the stage still ends at STOP_STAGE and 133
                    // still reaches mHandler.
                    if (mRealPlay.getRealPlayStage() == PlayStage.EXIT_STAGE) {
                        LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + mRealPlay + " Thread exist!");
                        return;
                    }
                    mRealPlay.setRealPlayStage(PlayStage.EXIT_STAGE);
                    LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + mRealPlay + " stop play!");
                    try {
                        mRealPlay.stopPlay();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mMediaStateController.setState(EZMediaPlayer.MediaPlayStateController.STATE_STOP);
                    mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);
                    sendMessage(mHandler, 133, 0, 0);
                    LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + mRealPlay + " Thread exist!");
                }
            }
        };


        Future<?> ret = mExecutorService.submit(runnable);
        LogUtil.infoLog(TAG, "stopDemoRealPlayTask executorService.submit ret:" + ret);
    }

    /**
     * 中止线程池
     */
    public void shutDownExecutorService() {
        // shutdown lets already queued tasks, such as a pending stop, run to completion while
        // refusing new ones. The pool is not recreated, so later start or stop calls on this
        // helper are rejected by the executor.
        if (mExecutorService != null) {
            if (!mExecutorService.isShutdown())
                mExecutorService.shutdown();
        }
        shutDownCmdExecutorService();

    }

    /**
     * 中止线程池
     */
    public void shutDownCmdExecutorService() {
        // Unlike the main pool, this executor is replaced by a fresh single-thread executor right
        // after shutdown.
        if (mSingleExecutorService != null) {
            if (!mSingleExecutorService.isShutdown())
                mSingleExecutorService.shutdown();
            mSingleExecutorService = null;
        }
        mSingleExecutorService = Executors.newSingleThreadExecutor();
    }

    private int getPlayUrlSoundStatus(final String _playUrl) throws BaseException {
        // Posts the play URL as the playUrl parameter to this endpoint through RestfulUtils. It
        // returns the parsed value cast to Integer and unboxed to int.
        final String URL = "/api/squareDemo/isOpenSound";
        return (Integer) RestfulUtils.getInstance().post(
                new BaseInfo() {

                    @HttpParam(name = "playUrl")
                    private String playUrl = _playUrl;

                },
                URL, new ApiResponse() {
                    @Override
                    public Object paser(String response) throws BaseException, JSONException {
                        // When paserCode accepts the response, the flag is read from
                        // result.data.isOpenSound. optInt yields 0 if the key is absent, so a data
                        // object holding isOpenSound 1 gives 1, and one without that key gives 0.
                        if (paserCode(response)) {
                            JSONObject jsonResult = new JSONObject(response).getJSONObject("result");
                            return jsonResult.getJSONObject("data").optInt("isOpenSound");
                        }
                        return null;
                    }
                });
    }

    public void sendMessage(Handler handler, int w, int arg1) {
        // The three overloads differ only in which Message fields they fill: arg1 alone, arg1 with
        // obj, or arg1 with arg2. A null handler means nothing is sent. A call like sendMessage(h,
        // 107, 0, "") picks the obj overload because its last argument is a String.
        if (handler != null) {
            Message message = Message.obtain();
            message.what = w;
            message.arg1 = arg1;
            handler.sendMessage(message);
        }
    }

    public void sendMessage(Handler handler, int w, int arg1, Object obj) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = w;
            message.arg1 = arg1;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    public void sendMessage(Handler handler, int w, int arg1, int arg2) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = w;
            message.arg1 = arg1;
            message.arg2 = arg2;
            handler.sendMessage(message);
        }
    }

    private void dismissPopDialog(AlertDialog popDialog) {
        // Dismisses only a showing dialog and swallows any exception from dismiss, so callers may
        // pass null or an already closed dialog.
        if (popDialog != null && popDialog.isShowing()) {
            try {
                popDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }


    /**
     * PLAY_STAGE covers a start that is connecting, and stop tasks wait through it. PLAYING_STAGE
     * follows a successful start. EXIT_STAGE marks a stop in progress, so a second stop returns.
     * STOP_STAGE ends a stop as well as a failed or aborted start. The real player, demo player
     * and talk manager each keep their own value.
     */
    public enum PlayStage {
        PLAY_STAGE, PLAYING_STAGE, STOP_STAGE, EXIT_STAGE
    }

}
