// Stand-in for the camera SDK's entry point (not served by any registry here): keeps the access token in LocalInfo
// and makes players. The cloud would tell a camera's device and channel; here a camera id names a device of the same
// serial, channel 1, which createPlayer adds to CameraManager and DeviceManager.
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.util.LocalInfo;

public class EZOpenSDK {
    private static final EZOpenSDK sInstance = new EZOpenSDK();
    private Application mApplication;

    /** appKey names the app to the cloud; there is no cloud to tell here. */
    public static boolean initLib(Application application, String appKey) {
        sInstance.mApplication = application;
        return true;
    }

    public static EZOpenSDK getInstance() {
        return sInstance;
    }

    public void setAccessToken(String accessToken) {
        LocalInfo.getInstance().setAccessToken(accessToken);
    }

    public EZPlayer createPlayer(Context context, String cameraId) {
        CameraInfoEx camera = new CameraInfoEx();
        camera.setCameraID(cameraId);
        camera.setDeviceID(cameraId);
        camera.setChannelNo(1);
        DeviceInfoEx device = new DeviceInfoEx();
        device.setDeviceID(cameraId);
        CameraManager.getInstance().addAddedCamera(camera);
        DeviceManager.getInstance().addDevice(device);

        EZMediaCommunicatorImpl communicator = new EZMediaCommunicatorImpl();
        communicator.setCameraInfoEx(camera);
        communicator.setDeviceInfoEx(device);
        EZMPParameter parameter = new EZMPParameter();
        parameter.mEZCommunicator = communicator;
        parameter.mCameraId = cameraId;
        return new EZPlayer(new EZMediaPlayer(context, parameter, mApplication));
    }

    /** Stops the player's live view, if it runs; a released player may be released again. */
    public void releasePlayer(EZPlayer player) {
        player.stopRealPlay();
    }
}
