// Stand-in for the camera SDK's two-way audio with a device (not served by any registry here): a plain stand-in
// that opens a talk with the device of the camera it is given, and closes it.
package com.videogo.voicetalk;

import android.content.Context;
import android.os.Handler;

import com.videogo.camera.CameraInfoEx;
import com.videogo.common.PlayTimeInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.realplay.EZRealPlayerHelper;

public class EZVoiceTalkManager {
    private final PlayTimeInfo mPlayTimeInfo = new PlayTimeInfo();
    private Handler mHandler;
    private DeviceInfoEx mDeviceInfoEx;
    private EZRealPlayerHelper.PlayStage mVoiceTalkStage = EZRealPlayerHelper.PlayStage.STOP_STAGE;
    private boolean mStopStatus = false;
    private boolean mTalking = false;
    /** Half duplex: true while the phone speaks, false while it listens. */
    private boolean mSpeaking = false;

    public EZVoiceTalkManager(Context context) {
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /** Takes the camera's device from DeviceManager; none for no camera or an unknown device. */
    public void setCameraInfo(CameraInfoEx camera, int realPlayType) {
        try {
            mDeviceInfoEx = camera == null ? null
                    : DeviceManager.getInstance().getDeviceInfoExById(camera.getDeviceID());
        } catch (InnerException e) {
            mDeviceInfoEx = null;
        }
    }

    public DeviceInfoEx getDeviceInfoEx() {
        return mDeviceInfoEx;
    }

    public PlayTimeInfo getPlayTimeInfo() {
        return mPlayTimeInfo;
    }

    public EZRealPlayerHelper.PlayStage getVoiceTalkStage() {
        return mVoiceTalkStage;
    }

    public void setVoiceTalkStage(EZRealPlayerHelper.PlayStage stage) {
        mVoiceTalkStage = stage;
    }

    public boolean getStopStatus() {
        return mStopStatus;
    }

    public void setStopStatus(boolean stop) {
        mStopStatus = stop;
    }

    public void setVoiceTalkStatus(boolean speaking) {
        mSpeaking = speaking && mTalking;
    }

    public void startVoiceTalk() throws BaseException {
        mTalking = true;
    }

    public void stopAllTalk() {
        mTalking = false;
        mSpeaking = false;
    }
}
