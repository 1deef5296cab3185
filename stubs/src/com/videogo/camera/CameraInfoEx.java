// Stand-in for the camera SDK's camera record, which the cloud fills in (not served by any registry here): the
// camera id, its device and channel, and its video level. What else the cloud would tell (permissions, sharing,
// forced stream types, ads) is 0 or empty here: a camera of the user's own, with no limits.
package com.videogo.camera;

public class CameraInfoEx extends CameraInfo {
    private String mCameraID;
    private String mDeviceID;
    private int mChannelNo;
    private int mVideoLevel;

    public String getCameraID() {
        return mCameraID;
    }

    public void setCameraID(String cameraID) {
        mCameraID = cameraID;
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    public void setDeviceID(String deviceID) {
        mDeviceID = deviceID;
    }

    public int getChannelNo() {
        return mChannelNo;
    }

    public void setChannelNo(int channelNo) {
        mChannelNo = channelNo;
    }

    /** 0 fluent, 1 balanced, 2 HD. */
    public int getVideoLevel() {
        return mVideoLevel;
    }

    public void setVideoLevel(int videoLevel) {
        mVideoLevel = videoLevel;
    }

    /** 0: the main stream. */
    public int getStreamType() {
        return 0;
    }

    public int getForceStreamType() {
        return 0;
    }

    public boolean isSharedCamera() {
        return false;
    }

    public String getAdUrl() {
        return null;
    }

    public String getCapability() {
        return null;
    }

    public int getRealPlayPermission() {
        return 0;
    }

    public int getRemotePlayPermission() {
        return 0;
    }

    public int getMessagePermission() {
        return 0;
    }

    public int getTalkPermission() {
        return 0;
    }

    public int getQualityPermission() {
        return 0;
    }

    public int getCapturePermission() {
        return 0;
    }

    public int getRecordPermission() {
        return 0;
    }

    public int getSharePermission() {
        return 0;
    }

    public int getPtzPermission() {
        return 0;
    }

    public int getSpeechPermission() {
        return 0;
    }

    public int getPrivacyPermission() {
        return 0;
    }
}
