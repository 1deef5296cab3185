/*
 * Runs remote playback of either a recording stored on the device (RemoteFileInfo) or a cloud
 * recording (CloudFileEx) through an EZRemotePlayBackManager, along with pause, resume, seek,
 * recording, sound and snapshots. Starts that pass the password check, stops, pauses, resumes,
 * record starts and seeks run as Runnables on a shared thread pool. The worker threads coordinate
 * only through the PlayState stored on the manager, the manager's abort flag and the media player
 * state controller. Progress and errors reach the manager's Handler as numbered Messages. When a
 * password check fails, a dialog asks for the device password, and its OK button restarts the last
 * requested file with the typed text.
 */
package com.videogo.remoteplayback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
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
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZMPParameter;
import com.videogo.openapi.EZMediaCommunicator;
import com.videogo.openapi.EZMediaPlayer;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Implements the stream-limit callbacks so that cancelling the limit prompt ends playback through
 * selectCancel.
 */
public class EZRemotePlayBackHelper implements EZLimitStreamController.LimitStreamOps {
    private static final String TAG = "EZRemotePlayBackHelper";
    /**
     * One fixed-size pool is shared by every submitted task. When it has more than one thread, a
     * stop task can run alongside a start task, so their ordering rests on the PlayState checks
     * inside each Runnable, not on the order in which they were submitted.
     */
    private final ExecutorService mExecutorService;
    private static EZRemotePlayBackHelper mRemotePlayHelper = null;
    private Application mApplication = null;
    private LocalInfo mLocalInfo = null;
    private RemoteFileSearch mRemoteFileSearch = null;
    private AlertDialog mPasswordDialog = null;

    /**
     * Supplies the camera info, device info and camera ID for each start; it is cached by
     * setMPParameters and read without a null check.
     */
    private EZMediaCommunicator mCommunicator = null;
    private EZMPParameter mMPParameters = null;

    private EZRemotePlayBackManager mEZRemotePBMgr = null;
    /**
     * Player-level state: set to STATE_PLAY, STATE_PLAYING or STATE_STOP by the start tasks, and
     * read by seekPlayback to decide whether a seek may restart playback.
     */
    private EZMediaPlayer.MediaPlayStateController mMediaStateController = null;

    //用于回调再次回放
    private CloudFileEx mUserCloudFileEx = null;
    /**
     * At most one of the two remembered files is non-null, because each start overload sets its
     * own and clears the other, and stopRemotePlayBackTask clears both. The password dialog and
     * seekPlayback use them, with mUserStartTime, to start the same file again.
     */
    private RemoteFileInfo mUserRemoteFileInfo = null;
    private Calendar mUserStartTime = null;
    /**
     * 密码弹窗的context对象
     */
    private Context mContext = null;

    /**
     * Stage kept on the manager: a start goes to PLAY_STAGE, then to PLAYING_STAGE or back to
     * STOP_STAGE on failure; pause and resume switch between PLAYING_STAGE and PAUSED_STAGE; a
     * stop passes through EXIT_STAGE to STOP_STAGE.
     */
    public enum PlayState{
        PLAY_STAGE,
        PLAYING_STAGE,
        STOP_STAGE,
        PAUSED_STAGE,
        EXIT_STAGE,
    };

    /**
     * The context hosts the password dialog; when it is an Activity, the dialog is built on that
     * Activity's UI thread.
     */
    public EZRemotePlayBackHelper(Application app, EZMediaPlayer.MediaPlayStateController cont, Context context) {
        super();
        mApplication = app;
        mExecutorService = Executors
                .newFixedThreadPool(Constant.CPU_NUMS * (Constant.POOL_SIZE + 1));
        mLocalInfo = LocalInfo.getInstance();
        mMediaStateController = cont;
        mContext = context;
    }

    /**
     * Returns this so it can be chained; both start overloads read the communicator cached here,
     * so call it before starting playback.
     */
    public EZRemotePlayBackHelper setMPParameters(EZMPParameter param){
        mMPParameters = param;
        mCommunicator = mMPParameters.mEZCommunicator;
        return this;
    }

    public void setPBMgr(EZRemotePlayBackManager pbMgr){
        mEZRemotePBMgr = pbMgr;
    }

    /**
     * Cloud overload. It remembers the file for restarts, converts the file's 14-character start
     * and stop strings into Calendars, then either shows the password dialog or queues the start.
     * It always returns 0, and the outcome arrives only as handler messages; start_time is stored
     * but not otherwise used here.
     */
    public synchronized int startRemotePlayBackTask( CloudFileEx cloudfile, Calendar start_time, String password) {

        mUserCloudFileEx = cloudfile;
        mUserRemoteFileInfo = null;
        mUserStartTime = start_time;

        final EZRemotePlayBackManager playBackManager = mEZRemotePBMgr;
        // Camera info is refreshed from the communicator on every start, so the manager always
        // plays for the camera currently set there.
        playBackManager.setCameraInoEx(mCommunicator.getCameraInfoEx());

        final RemotePlayBackFile remotePlayBackFile = new RemotePlayBackFile();
        remotePlayBackFile.setStartTime(Utils.convert14Calender(cloudfile.getStartTime()));
        remotePlayBackFile.setStopTime(Utils.convert14Calender(cloudfile.getStopTime()));
        remotePlayBackFile.setRemoteFileInfo(null);
        remotePlayBackFile.setCloudFile(cloudfile);

        playBackManager.setRemotePlayBackFile(remotePlayBackFile);

        LogUtil.i(TAG, "startRemotePlayBackTask, CloudFileEx: "+cloudfile.toString()+" .this:" + this);

        // By the time handlePassword returns false, it has already sent message 209. In that case
        // the dialog is shown on the Activity's UI thread, or directly on the calling thread when
        // the context is not an Activity.
        if (!handlePassword(playBackManager, remotePlayBackFile,
                password, mCommunicator.getDeviceInfoEx())) {
            //no pass need to ask password
            if (mContext instanceof Activity) {
                LogUtil.i(TAG,"startRemotePlayBackTask: context is " +
                        "instanceof Activity");
                Activity mActivity = (Activity) mContext;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPasswordDialog(mContext, 0, playBackManager, mCommunicator.getCameraID(),
                                remotePlayBackFile.getStartTime(), remotePlayBackFile.getStopTime()
                                ,0, 0, 0);
                    }
                });
            }else {
                showPasswordDialog(mContext, 0, playBackManager, mCommunicator.getCameraID(),
                        remotePlayBackFile.getStartTime(), remotePlayBackFile.getStopTime()
                        ,0, 0, 0);
            }
        } else {
        	LogUtil.i(TAG,"startRemotePlayBackTask, password check pass, begin thread .this:" + this);
            // This overload sets STATE_PLAY before submitting the task; the device-file overload
            // does not.
            mMediaStateController.setState(EZMediaPlayer.MediaPlayStateController.STATE_PLAY);
            Runnable mStartPlayThread = new Runnable() {
                public void run() {
                    // A start that finds another one in PLAY_STAGE or PLAYING_STAGE returns
                    // without touching the player.
                    if (playBackManager.getCurrentState() == PlayState.PLAY_STAGE
                            || playBackManager.getCurrentState() == PlayState.PLAYING_STAGE) {
                    	LogUtil.i(TAG,"startRemotePlayBackTask, in thread, return for wrong stage .this:" + EZRemotePlayBackHelper.this);
                        return;
                    }
                    playBackManager.setCurrentState(PlayState.PLAY_STAGE);

                    // A stop sets the abort flag. Checking it after entering PLAY_STAGE lets an
                    // earlier stop end this start in STOP_STAGE, which also lets the stop task's
                    // wait loop exit and return early.
                    if (playBackManager.isAbort()) {
                        playBackManager.setCurrentState(PlayState.STOP_STAGE);
                        LogUtil.i(TAG,"startRemotePlayBackTask, in thread, return for abort .this:" + EZRemotePlayBackHelper.this);
                        return;
                    }

                    // Message 214 goes out before the wait for a surface and 217 after it. The
                    // wait polls every 50 ms and also ends on abort, so a stop that arrives before
                    // the surface exists does not leave this worker spinning.
                    sendMessage(playBackManager.getHandler(), 214, 0);

                    /** wait for surface create **/
                    while (playBackManager.getPlaySurface() == null
                            && !playBackManager.isAbort()) {
                        LogUtil.warnLog(TAG, "watting for surfaceview not create,isAbort:" + playBackManager.isAbort() +
                        		" .this:" + EZRemotePlayBackHelper.this);
                        SystemClock.sleep(50);
                    }
                    LogUtil.i(TAG,"startRemotePlayBackTask, in thread, got play surface .this:" + EZRemotePlayBackHelper.this);
                    sendMessage(playBackManager.getHandler(), 217, 0);
                    // Marks the start of the play attempt. The finally block then records the
                    // per-protocol request timings whether newStartPlay succeeded or threw.
                    playBackManager.getPlayBack().getPlayTimeInfo().setPlayStartTime();
                    try {
                        LogUtil.i(TAG,"startRemotePlayBackTask, in thread, newStartPlay .this:" + EZRemotePlayBackHelper.this);
                        // newStartPlay blocks this worker. On success the state becomes
                        // PLAYING_STAGE and STATE_PLAYING and message 219 is sent; a BaseException
                        // leads to STOP_STAGE, STATE_STOP and message 206 with the error code in
                        // arg1.
                        playBackManager.newStartPlay(null, null);
                        LogUtil.i(TAG,"startRemotePlayBackTask, in thread, play succeed .this:" + EZRemotePlayBackHelper.this);
                        playBackManager.setCurrentState(PlayState.PLAYING_STAGE);
                        mMediaStateController
                                .setState(EZMediaPlayer.MediaPlayStateController.STATE_PLAYING);
                        sendMessage(playBackManager.getHandler(), 219, 0);
                    } catch (BaseException e) {
                        e.printStackTrace();
                        playBackManager.setCurrentState(PlayState.STOP_STAGE);
                        mMediaStateController.setState(EZMediaPlayer.MediaPlayStateController.STATE_STOP);
                        sendMessage(playBackManager.getHandler(), 206,
                                e.getErrorCode());
                    } finally {
                        setPlayTimeInfo(playBackManager);
                    }
                }
            };
            Future<?> ret = mExecutorService.submit(mStartPlayThread);
            LogUtil.infoLog(TAG, "mStartPlayThread executorService.submit ret:" + ret +" .this:" + this);
        }
        return 0;
    }

    /**
     * 开始异步远程回放任务
     *
     * @param remoteFileInfo 回放文件信息
     * @param start_time 回放开始时刻
     * @param password 密码
     * @return 0
     */
    public synchronized int startRemotePlayBackTask(
             RemoteFileInfo remoteFileInfo, Calendar start_time, String password) {

        // Device-file overload. It follows the cloud flow, with these differences: the start and
        // stop Calendars come straight from the file, the controller is not set to STATE_PLAY
        // before submission, and when the context is not an Activity the dialog is built with the
        // Application.
        mUserRemoteFileInfo = remoteFileInfo;
        mUserCloudFileEx = null;
        mUserStartTime = start_time;

        final EZRemotePlayBackManager playBackManager = mEZRemotePBMgr;
        playBackManager.setCameraInoEx(mCommunicator.getCameraInfoEx());

        final RemotePlayBackFile remotePlayBackFile = new RemotePlayBackFile();
        remotePlayBackFile.setStartTime(remoteFileInfo.getStartTime());
        remotePlayBackFile.setStopTime(remoteFileInfo.getStopTime());
        remotePlayBackFile.setRemoteFileInfo(remoteFileInfo);
        remotePlayBackFile.setCloudFile(null);

        playBackManager.setRemotePlayBackFile(remotePlayBackFile);

        if (!handlePassword(playBackManager, remotePlayBackFile,
                password, mCommunicator.getDeviceInfoEx())) {
            if (mContext instanceof Activity) {
                LogUtil.i(TAG,"startRemotePlayBackTask: context is " +
                        "instanceof Activity");
                Activity mActivity = (Activity) mContext;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPasswordDialog(mContext, 0, playBackManager, mCommunicator.getCameraID(),
                                remotePlayBackFile.getStartTime(), remotePlayBackFile.getStopTime()
                                , 0, 0, 0);
                    }
                });
            } else {
                showPasswordDialog(mApplication, 0, playBackManager, mCommunicator.getCameraID(),
                        remotePlayBackFile.getStartTime(), remotePlayBackFile.getStopTime()
                        , 0, 0, 0);
            }
        } else {
            //has passed
            Runnable mStartPlayThread = new Runnable() {
                public void run() {
                    if (playBackManager.getCurrentState() == PlayState.PLAY_STAGE
                            || playBackManager.getCurrentState() == PlayState.PLAYING_STAGE) {
                        return;
                    }
                    playBackManager.setCurrentState(PlayState.PLAY_STAGE);

                    if (playBackManager.isAbort()) {
                        playBackManager.setCurrentState(PlayState.STOP_STAGE);
                        return;
                    }

                    sendMessage(playBackManager.getHandler(), 214, 0);

                    /** wait for surface create **/
                    while (playBackManager.getPlaySurface() == null && !playBackManager.isAbort()) {
                        LogUtil.warnLog(TAG, "watting for surfaceview not create,isAbort:" + playBackManager.isAbort());
                        SystemClock.sleep(50);
                    }

                    // Sent once the surface wait ends, whether a surface arrived or an abort
                    // stopped the wait.
                    sendMessage(playBackManager.getHandler(), 217, 0);

                    playBackManager.getPlayBack().getPlayTimeInfo().setPlayStartTime();

                    try {
                        LogUtil.debugLog(TAG,"newStartPlay");
                        playBackManager.newStartPlay(null, null);
                        LogUtil.debugLog(TAG,"play succeed");
                        playBackManager.setCurrentState(PlayState.PLAYING_STAGE);

                        mMediaStateController.setState(EZMediaPlayer.MediaPlayStateController.STATE_PLAYING);

                        sendMessage(playBackManager.getHandler(), 219, 0);
                    } catch (BaseException e) {
                        e.printStackTrace();
                        playBackManager.setCurrentState(PlayState.STOP_STAGE);
                        mMediaStateController.setState(EZMediaPlayer.MediaPlayStateController.STATE_STOP);

                        sendMessage(playBackManager.getHandler(), 206,
                                e.getErrorCode());
                    } finally {
                        setPlayTimeInfo(playBackManager);
                    }
                }
            };
            Future<?> ret = mExecutorService.submit(mStartPlayThread);
            LogUtil.infoLog(TAG, "mStartPlayThread executorService.submit ret:" + ret);
        }

        return 0;
    }

    /**
     * 检查密码，并且完成密码保存
     */
    private boolean handlePassword(EZRemotePlayBackManager playBackManager,
                                   RemotePlayBackFile remotePlayBackFile, String password,
                                   DeviceInfoEx deviceInfoEx) {
        // Returns true when playback may go ahead. The device-file check runs only when the device
        // reports getIsEncrypt() == 1; a device file on any other device falls through both
        // branches and plays without a check.
        if (remotePlayBackFile.getRemoteFileInfo() != null && deviceInfoEx.getIsEncrypt() == 1) {
            // 本地回放，设备已加密
            // 是否使用新密码
            String encryptPassword = (password != null) ? password : deviceInfoEx.getPassword();

            // The device's stored encryption value is compared with MD5 applied twice to the
            // candidate. An empty candidate fails, and the null argument of the 209 message
            // selects the Object overload of sendMessage.
            if (TextUtils.isEmpty(encryptPassword) || !deviceInfoEx.getEncryptPwd()
                    .equals(MD5Util.getMD5String(MD5Util.getMD5String(encryptPassword)))) {
                sendMessage(playBackManager.getHandler(), 209, null);
                return false;
            }

            // A passing password is stored on the device info and persisted, so later starts with
            // a null password pass the check.
            deviceInfoEx.setPassword(encryptPassword);
            DevPwdUtil.savePwd(deviceInfoEx, encryptPassword);
        } else if (remotePlayBackFile.getCloudFile() != null) {
            //如果云回放文件 需要判断是否使用云回放私有验证码进行回放，则要校验密码
            if (!TextUtils.isEmpty(remotePlayBackFile.getCloudFile().getKeyChecksum())) {
                //是否使用新验证秘钥进行验证普通加密
                String checkPassword = (password != null) ? password : deviceInfoEx.getPassword();
                // Each candidate is hashed with MD5 twice and compared with the file's checksum,
                // ignoring case. The typed or saved password is tried first, then the cloud
                // safe-mode password.
                String checkPasswordMd5 = MD5Util.getMD5String(MD5Util.getMD5String(checkPassword));
                //云回放私有验证秘钥
                String safePassword = deviceInfoEx.getCloudSafeModePasswd();
                String safePasswordMd5 = MD5Util.getMD5String(MD5Util.getMD5String(safePassword));
                //私有校验码
                String safekey = remotePlayBackFile.getCloudFile().getKeyChecksum();
                //设备加密验证码是否验证通过
                boolean isEncryptPwdOK = false;

                //普通加密校验通过
                if (!TextUtils.isEmpty(checkPassword) && checkPasswordMd5.equalsIgnoreCase(safekey)) {
                    isEncryptPwdOK = true;
                    // If the candidate also matches the device encryption value but differs,
                    // ignoring case, from the saved password, it becomes the saved device
                    // password. Otherwise, a typed password that matched only the checksum is kept
                    // in memory as the cloud safe-mode password and is not persisted.
                    if (deviceInfoEx.getEncryptPwd() != null
                            && !checkPassword.equalsIgnoreCase(deviceInfoEx.getPassword())
                            && deviceInfoEx.getEncryptPwd().equals(MD5Util.getMD5String(MD5Util.getMD5String(checkPassword)))) {
                        //app已保存的设备加密码与输入的密码不一致，修改app保存的设备加密码
                        deviceInfoEx.setPassword(checkPassword);
                        DevPwdUtil.savePwd(deviceInfoEx, checkPassword);
                    } else if(password != null){
                        //输入设备加密码校验通过，app保存的设备加密码没有设置过，那么把输入的设备加密码当做云回放私有加密码保存
                        deviceInfoEx.setCloudSafeModePasswd(checkPassword);
                    }
                } else if (!TextUtils.isEmpty(safePassword) && safePasswordMd5.equalsIgnoreCase(safekey)) {
                    //判断云回放私有加密码是否校验通过
                    isEncryptPwdOK = true;
                    //保存的出厂验证码和云回放验证码可以一致
                    if (deviceInfoEx.getEncryptPwd() != null
                            && deviceInfoEx.getEncryptPwd().equals(MD5Util.getMD5String(MD5Util.getMD5String(safePassword)))) {
                        //输入的验证码为出厂验证码，并且校验通过,可以保存
                        deviceInfoEx.setPassword(safePassword);
                        // A safe-mode password becomes the saved device password only when it also
                        // matches the device encryption value.
                        DevPwdUtil.savePwd(deviceInfoEx, safePassword);
                    }
                }
                //上面两种校验方法都没有通过
                if (!isEncryptPwdOK) {
                    // Neither candidate matched the checksum, so the caller shows the password
                    // dialog.
                    sendMessage(playBackManager.getHandler(), 209, null);
                    return false;
                }
            }
            return true;
        }

        return true;
    }

    /**
     * Builds the dialog layout in code: an empty text line, a masked text field limited to 16
     * characters and a fixed prompt. Any title_resid passed in is replaced by the fixed title. A
     * non-zero type sets the window type, and the callers here pass 0.
     */
    private void showPasswordDialog(final Context context, final int type,
                                    final EZRemotePlayBackManager playBackManager, final String cameraID,
                                    final Calendar startTime, final Calendar stopTime, int title_resid,
                                    int msg1_resid, int msg2_resid) {

        // A dialog that is already showing is dismissed first, so mPasswordDialog tracks at most
        // one password dialog.
        dismissPopDialog(mPasswordDialog);
        mPasswordDialog = null;

        // main content
        LinearLayout passwordErrorLayout = new LinearLayout(context);
        passwordErrorLayout.setId(1);
        FrameLayout.LayoutParams mLpMainContent = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        passwordErrorLayout.setOrientation(LinearLayout.VERTICAL);
        passwordErrorLayout.setLayoutParams(mLpMainContent);

        // message 1
        final TextView message1 = new TextView(context);
        message1.setId(2);

        LinearLayout.LayoutParams mLpMessage1 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLpMessage1.gravity = Gravity.CENTER_HORIZONTAL;
        mLpMessage1.leftMargin = Utils.dip2px(context, 10);
        mLpMessage1.rightMargin = Utils.dip2px(context, 10);

        message1.setGravity(Gravity.CENTER);
        message1.setTextColor(Color.BLACK);
        message1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        passwordErrorLayout.addView(message1, mLpMessage1);

        // text new password
        final EditText newPassword = new EditText(context);
        newPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });

        LinearLayout.LayoutParams mLpPassword = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mLpPassword.leftMargin = Utils.dip2px(context, 10);
        mLpPassword.rightMargin = Utils.dip2px(context, 10);

        newPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        newPassword.setSingleLine(true);
        // 只能输入英文
        newPassword.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordErrorLayout.addView(newPassword, mLpPassword);

        // message 2
        final TextView message2 = new TextView(context);
        message2.setId(4);

        LinearLayout.LayoutParams mLpMessage2 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLpMessage2.gravity = Gravity.CENTER_HORIZONTAL;
        mLpMessage2.leftMargin = Utils.dip2px(context, 10);
        mLpMessage2.rightMargin = Utils.dip2px(context, 10);

        message2.setGravity(Gravity.CENTER);
        message2.setTextColor(Color.BLACK);
        message2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        passwordErrorLayout.addView(message2, mLpMessage2);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title_resid != 0) {
            builder.setTitle(title_resid);
        }

        message1.setText("");
        message2.setText("您的视频已加密，请输入密码进行查看，初始密码为机身标签上的验证码，如果没有验证码，请输入ABCDEF（密码区分大小写）");

        builder.setTitle("请输入设备密码");
        builder.setView(passwordErrorLayout);

        // The positive slot carries the system "cancel" label and leads to closePasswordDialog, as
        // does cancelling with the back key; the negative slot carries "ok" and retries.
        builder.setPositiveButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closePasswordDialog(playBackManager, cameraID);
                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closePasswordDialog(playBackManager, cameraID);
            }
        });

        builder.setNegativeButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restarts whichever file was last requested, passing the typed text as
                        // the password, so a wrong entry sends 209 and shows the dialog again.
                        // Empty input sends 206 with arg1 400011 and does not retry. If a stop has
                        // cleared both remembered files, nothing restarts.
                        dismissPopDialog(mPasswordDialog);
                        mPasswordDialog = null;

                        String password = newPassword.getText().toString();
                        if (!TextUtils.isEmpty(password)) {

                            if (mUserCloudFileEx != null) {
                                startRemotePlayBackTask(mUserCloudFileEx, mUserStartTime, password);
                            } else if (mUserRemoteFileInfo != null) {
                                startRemotePlayBackTask(mUserRemoteFileInfo, mUserStartTime, password);
                            }

                        } else {
                            sendMessage(playBackManager.getHandler(), 206, 400011);
                        }
                    }
                });

        mPasswordDialog = builder.create();
        // The keyboard starts hidden, and the window resizes when the keyboard appears.
        mPasswordDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (type != 0) {
            mPasswordDialog.getWindow().setType(type);
        }

        mPasswordDialog.show();
    }

    /**
     * 停止远程回放任务
     */
    public synchronized void stopRemotePlayBackTask() {

        // The synchronous part clears the remembered files, clears the manager's handler, sets
        // abort to end any surface wait and drops the surface. The actual teardown runs on the
        // pool.
        LogUtil.i(TAG,"Enter stopRemotePlayBackTask,  this:" + this);
        final EZRemotePlayBackManager playBackManager = mEZRemotePBMgr;

        //用于回调再次回放
        mUserCloudFileEx = null;
        mUserRemoteFileInfo = null;

        if (playBackManager != null) {
            playBackManager.setHandler(null);
            playBackManager.setAbort();
            playBackManager.setPlaySurface(null);
        }
        Runnable mStopPlayThread = new Runnable() {
            public void run() {
            	LogUtil.i(TAG,"stopRemotePlayBackTask, in thread, stop play this:" + EZRemotePlayBackHelper.this);
                // Waits in 500 ms steps while a start is in PLAY_STAGE, so stopAllPlay never
                // overlaps newStartPlay. If that start then ends in STOP_STAGE, or another stop is
                // already in EXIT_STAGE, this task returns without calling stopAllPlay.
                while (playBackManager.getCurrentState() == PlayState.PLAY_STAGE) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            	LogUtil.i(TAG,"stopRemotePlayBackTask, in thread, begin stop this:" + EZRemotePlayBackHelper.this);

                if ((playBackManager.getCurrentState() == PlayState.EXIT_STAGE
                        || playBackManager.getCurrentState() == PlayState.STOP_STAGE)) {
                	LogUtil.i(TAG,"stopRemotePlayBackTask, in thread, already stop, return this:" + EZRemotePlayBackHelper.this);
                    return;
                }

                // EXIT_STAGE during teardown makes a concurrent stop return early, and it makes
                // the pause and resume tasks, which require PLAYING_STAGE or PAUSED_STAGE, do
                // nothing.
                playBackManager.setCurrentState(PlayState.EXIT_STAGE);
                playBackManager.stopAllPlay();
                LogUtil.i(TAG,"stopRemotePlayBackTask, in thread, stop all succeed this:" + EZRemotePlayBackHelper.this);
                playBackManager.setCurrentState(PlayState.STOP_STAGE);
            }
        };
        Future<?> ret = mExecutorService.submit(mStopPlayThread);
        LogUtil.infoLog(TAG, "mStopPlayThread executorService.submit ret:" + ret);
    }

    public synchronized void pauseRemotePlayBackTask() {
        final EZRemotePlayBackManager playBackManager = mEZRemotePBMgr;
        // Sound is closed at once on the caller's thread. The pause itself happens only from
        // PLAYING_STAGE without abort, so pausing a starting or stopped playback only mutes it.
        playBackManager.closeSound();
        Runnable pauseTask = new Runnable() {
            @Override
            public void run() {
                if ((playBackManager.getCurrentState() != PlayState.PLAYING_STAGE)
                        || playBackManager.isAbort()) {
                    return;
                }
                try {
                    playBackManager.pausePlay();
                    playBackManager.setCurrentState(PlayState.PAUSED_STAGE);
                }catch (BaseException e){
                    sendMessage(playBackManager.getHandler(), 206,
                            e.getErrorCode());
                }
            }
        };
        Future<?> ret = mExecutorService.submit(pauseTask);
        LogUtil.infoLog(TAG, "pauseTask executorService.submit ret:" + ret);
    }

    public synchronized void resumeRemotePlayBackTask() {
        final EZRemotePlayBackManager playBackManager = mEZRemotePBMgr;
        Runnable resumeTask = new Runnable() {
            @Override
            public void run() {
                // Resumes only from PAUSED_STAGE. Success sends 205; sound is not reopened here.
                if ((playBackManager.getCurrentState() != PlayState.PAUSED_STAGE)
                        || playBackManager.isAbort()) {
                    return;
                }
                try {
                    playBackManager.resumePlay();
                    playBackManager.setCurrentState(PlayState.PLAYING_STAGE);
                    sendMessage(playBackManager.getHandler(), 205, 0);
                }catch (BaseException e){
                    sendMessage(playBackManager.getHandler(), 206,
                            e.getErrorCode());
                }
            }
        };
        Future<?> ret = mExecutorService.submit(resumeTask);
        LogUtil.infoLog(TAG, "resumeTask executorService.submit ret:" + ret);
    }

    /**
     * Records through an output callback. Success sends 212 with an empty string as obj; an
     * InnerException sends 213 with the error code in arg1.
     */
    public synchronized void startRecordTask( final StreamConvertCB.OutputDataCB outputDataCB) {
        final EZRemotePlayBackManager playBackManager = mEZRemotePBMgr;
        Runnable startRecordTask = new Runnable() {
            @Override
            public void run() {
                try {
                    playBackManager.startRecord(outputDataCB);
                    sendMessage(playBackManager.getHandler(), 212, "");
                } catch (InnerException e) {
                    sendMessage(playBackManager.getHandler(), 213, e.getErrorCode());
                }
            }
        };
        Future<?> ret = mExecutorService.submit(startRecordTask);
        LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:" + ret);
    }

    /**
     * Records into the given file path, with the same 212 and 213 messages as the callback
     * variant.
     */
    public synchronized void startRecordTask(final String filepath) {
        final EZRemotePlayBackManager playBackManager = mEZRemotePBMgr;
        Runnable startRecordTask = new Runnable() {
            @Override
            public void run() {
                try {
                    playBackManager.startRecord(filepath);
                    sendMessage(playBackManager.getHandler(), 212, "");
                } catch (InnerException e) {
                    sendMessage(playBackManager.getHandler(), 213, e.getErrorCode());
                }
            }
        };
        Future<?> ret = mExecutorService.submit(startRecordTask);
        LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:" + ret);
    }

    public synchronized void stopRecordTask() {
        // Runs on the caller's thread, unlike record starts, and the manager is not null-checked.
        mEZRemotePBMgr.stopRecord();
    }

    public synchronized void openSound(){
        // Does nothing when no manager has been set.
        EZRemotePlayBackManager pbMgr = mEZRemotePBMgr;
        if (pbMgr != null) {
            pbMgr.openSound();
        }
    }

    public synchronized void closeSound(){
        // Does nothing when no manager has been set.
        EZRemotePlayBackManager pbMgr = mEZRemotePBMgr;
        if (pbMgr != null) {
            pbMgr.closeSound();
        }
    }

    public synchronized byte[] capturePictureData() {
        EZRemotePlayBackManager pbMgr = mEZRemotePBMgr;
        try{
            // Captures synchronously; either capture exception is printed and turns into a null
            // result.
            return pbMgr.capturePicture();
        } catch (InnerException error) {
            error.printStackTrace();
        } catch (PlaySDKException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取OSD时间
     * @return 成功返回OSD时间，失败返回null
     */
    public synchronized Calendar getOSDTime(){
        EZRemotePlayBackManager pbMgr = mEZRemotePBMgr;
        // Null also when no manager has been set.
        return (pbMgr != null) ? pbMgr.getOSDTime() : null;
    }

    public synchronized void setDisplayRegion(boolean fullScreen, CustomRect dispRegionRc,
                                              CustomRect displaySurfaceRect) throws PlaySDKException, InnerException {
        // Exceptions from the manager reach the caller; without a manager the call does nothing.
        EZRemotePlayBackManager pbMgr = mEZRemotePBMgr;
        if(pbMgr != null){
            pbMgr.setDisplayRegion(fullScreen, dispRegionRc, displaySurfaceRect);
        }
    }

    /**
     * The allowed range comes from the remembered file. Returns false when there is no file or the
     * seek time is outside the range. Returns true otherwise, even when nothing is playing, in
     * which case it only logs.
     */
    public synchronized boolean seekPlayback( Calendar seekTime) {
        Calendar startTime;
        Calendar endTime;
        if (mUserCloudFileEx != null){
            startTime = Utils.convert14Calender(mUserCloudFileEx.getStartTime());
            endTime = Utils.convert14Calender(mUserCloudFileEx.getStopTime());
        }else if (mUserRemoteFileInfo != null){
            startTime = mUserRemoteFileInfo.getStartTime();
            endTime = mUserRemoteFileInfo.getStopTime();
        }else {
            LogUtil.i(TAG,"seekPlayback, no play files, return:");
            return false;
        }
        // Both bounds are excluded: for a file from 10:00:00 to 10:30:00, a seek to 10:00:00 or
        // 10:30:00 returns false and a seek to 10:15:00 proceeds.
        if ((seekTime.compareTo(startTime) <= 0) || (seekTime.compareTo(endTime) >= 0)) {
        	LogUtil.i(TAG,"seekPlayback, wrong seek pos: start:" + startTime.getTime() +
        			" end:" + endTime.getTime() + " seek:" + seekTime.getTime() +
        			" .this:" + this);
        	return false;
        }
        LogUtil.i(TAG,"seekPlayback. : seekTime:"+seekTime);

        final EZRemotePlayBackManager playBackManager = mEZRemotePBMgr;
        // Playback restarts at the seek time only while STATE_PLAYING. The restart is
        // asynchronous, so a true result means only that the seek was accepted.
        if (mMediaStateController.getState() == EZMediaPlayer.MediaPlayStateController.STATE_PLAYING){
        	LogUtil.i(TAG,"seekPlayback, now is playing, stop it first .this:" + this);
            Runnable mStopPlayThread = new Runnable() {
                public void run() {
                    // Seek tasks take the manager's lock in turn. They stop unconditionally and do
                    // not wait out PLAY_STAGE as stopRemotePlayBackTask does.
                    synchronized (playBackManager) {
                    	LogUtil.i(TAG,"stopRemotePlayBackTask, in thread, begin stop this:" + EZRemotePlayBackHelper.this);

                        playBackManager.setCurrentState(PlayState.EXIT_STAGE);
                        playBackManager.stopAllPlay();
                        LogUtil.i(TAG,"stopRemotePlayBackTask, in thread, stop all succeed this:" + EZRemotePlayBackHelper.this);
                        playBackManager.setCurrentState(PlayState.STOP_STAGE);
                        //after stop, start play again
                        if (mUserCloudFileEx != null){
                        	LogUtil.i(TAG,"seekPlayback, after stop, start cloud play .this:" + this);
                            // The seek time replaces the remembered file's start time, as a
                            // 14-digit yyyyMMddHHmmss string for cloud files, and the restart
                            // passes a null password so the saved one is checked. The range for
                            // later seeks therefore shrinks: after seeking to 10:15 in a 10:00 to
                            // 10:30 file, a seek to 10:05 returns false.
                            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                            String timeStr = format.format(seekTime.getTime());
                            mUserCloudFileEx.setStartTime(timeStr);
                            startRemotePlayBackTask(mUserCloudFileEx, mUserStartTime, null);
                        }else if (mUserRemoteFileInfo != null){
                        	LogUtil.i(TAG,"seekPlayback, after stop, start device play .this:" + this);
                            mUserRemoteFileInfo.setStartTime(seekTime);
                            startRemotePlayBackTask(mUserRemoteFileInfo, mUserStartTime, null);
                        }
                    }
                }
            };
            Future<?> ret = mExecutorService.submit(mStopPlayThread);
            LogUtil.infoLog(TAG, "mStopPlayThread executorService.submit ret:" + ret);
        }else {
        	LogUtil.i(TAG,"seekPlayback. wrong state:" + mMediaStateController.getStateString());
        }

        return true;
    }

    private void closePasswordDialog(EZRemotePlayBackManager playBackManager, String cameraID) {
        // The null check makes a repeated close do nothing. Otherwise, a camera ID that maps to no
        // added camera, or a device that cannot be found, reports 206 with arg1 400002; a found
        // device refreshes the manager's camera info and reports 206 with arg1 400011.
        if (mPasswordDialog != null) {
            dismissPopDialog(mPasswordDialog);
            mPasswordDialog = null;

            String displayCameraId = Utils.getCameraId(cameraID);
            if (TextUtils.isEmpty(displayCameraId)) {
                sendMessage(playBackManager.getHandler(), 206, 400002);
                return;
            }

            CameraInfoEx cameraInfoEx = CameraManager.getInstance()
                    .getAddedCameraById(displayCameraId);
            if (cameraInfoEx == null) {
                sendMessage(playBackManager.getHandler(), 206, 400002);
            } else {
                playBackManager.setCameraInoEx(cameraInfoEx);
                DeviceInfoEx deviceInfoEx = null;
                try {
                    deviceInfoEx = DeviceManager.getInstance()
                            .getDeviceInfoExById(cameraInfoEx.getDeviceID());
                } catch (InnerException e) {
                    e.printStackTrace();
                }
                if (deviceInfoEx == null) {
                    sendMessage(playBackManager.getHandler(), 206, 400002);
                } else {
                    sendMessage(playBackManager.getHandler(), 206, 400011);

                }
            }
        }
    }

    private void setPlayTimeInfo(EZRemotePlayBackManager playBackManager) {
        // Records request timings for the manager's fetch type. RTSP reads entries 2, 3 and 5 of
        // the RTSP time array; each other listed type calls setRequestTime; an unlisted type
        // leaves the info unchanged.
        EZRemotePlayBack remotePlayBack = playBackManager.getPlayBack();
        PlayTimeInfo playTimeInfo = remotePlayBack.getPlayTimeInfo();

        switch (remotePlayBack.getPlayBackType()) {
        case EZRemotePlayBackManager.FETCH_TYPE_CAS: {
            playTimeInfo.setRequestTime();
            break;
        }
        case EZRemotePlayBackManager.FETCH_TYPE_PISA: {
            playTimeInfo.setRequestTime();
            break;
        }
        case EZRemotePlayBackManager.FETCH_TYPE_RTSP: {
            // RTSP stage timings
            long[] times = remotePlayBack.getRtspTimes();
            playTimeInfo.setDescribeTime(times[2]);
            playTimeInfo.setSetupTime(times[3]);
            playTimeInfo.setPlayTime(times[5]);
            break;
        }
        case EZRemotePlayBackManager.FETCH_TYPE_UPNP: {
            playTimeInfo.setRequestTime();
            break;
        }
        case EZRemotePlayBackManager.FETCH_TYPE_CLOUD: {
            playTimeInfo.setRequestTime();
            break;
        }

        default:
            break;
        }
    }

    private void sendMessage(Handler handler, int what, int arg1) {
        // Sends an int payload in arg1 using a pooled Message; with a null handler nothing is
        // sent.
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            handler.sendMessage(msg);
        }
    }

    private void sendMessage(Handler handler, int what, Object obj) {
        // Sends an Object payload in obj. A literal null argument binds to this overload, because
        // an int cannot be null.
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    private void dismissPopDialog(AlertDialog popDialog) {
        // Dismisses only a showing dialog, and any exception thrown by dismiss is ignored.
        if (popDialog != null) {
            if (popDialog.isShowing()) {
                try {
                    popDialog.dismiss();
                } catch (Exception error) {
                }
            }
        }
    }

    @Override
    public void selectCancel() {
        // Sent before stopRemotePlayBackTask, because that call clears the manager's handler.
        sendMessage(mEZRemotePBMgr.getHandler(), 206, 4);

        stopRemotePlayBackTask();
    }

    @Override
    public void selectOk() {
    }

}
