// Stand-in for the camera SDK's RTSP client callback: data (type 1 header, 2 stream data) and messages (258 lost).
package com.hik.RtspClient;

public interface RtspClientCallback {
    void onDataCallBack(int handle, int type, byte[] data, int len, int param1, int param2, int param3);

    void onMessageCallBack(int handle, int type, int errorType, int param1, int param2);
}
