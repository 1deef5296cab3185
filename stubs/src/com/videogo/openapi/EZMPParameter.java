// Stand-in for the camera SDK's player parameters (not served by any registry here): what EZMediaPlayer plays
// (a camera id, an RTSP address or a device serial), through which communicator, and how.
package com.videogo.openapi;

public class EZMPParameter {
    public String mCameraId;
    public String mRtspUrl;
    public String mDeviceSerial;
    public EZMediaCommunicator mEZCommunicator;
    /** 0 live view, 1 playback, 2 RTSP address; set by EZMediaPlayer. */
    public int mPlayType;
    /** -1: the camera's own stream type. */
    public int mStreamType = -1;
    public boolean mStreamLimitSwitch;
    /** In seconds. */
    public int mStreamLimitTime;
}
