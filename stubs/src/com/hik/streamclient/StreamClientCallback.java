// Stand-in for the callback of the camera SDK's native stream client: stream data of type 1 (header) or 2 (data).
package com.hik.streamclient;

public interface StreamClientCallback {
    void onDataCallBack(int handle, int type, int flag, byte[] data, int len);
}
