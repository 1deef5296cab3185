// Stand-in for the camera SDK's native CAS client (LAN/P2P device sessions), not served by any registry here: only
// the members the app's code calls. AppManager hands out no instance of it (there is no device on a LAN or
// P2P link here), so EZRealPlayer falls back to the stream client; should one be made, every call fails.
package com.hik.CASClient;

import com.hik.streamclient.StreamClientCallback;

import java.util.List;

public class CASClient {
    /** The last error: 1, no device could be reached. */
    public int getLastError() {
        return 1;
    }

    public int createSession(StreamClientCallback callback) {
        return -1;
    }

    public boolean destroySession(int session) {
        return false;
    }

    public boolean getDevOperationCodeEx(ST_SERVER_INFO server, String sessionId, String hardwareCode,
                                         String[] serials, int count, List<ST_DEV_INFO> devInfos) {
        return false;
    }

    public boolean start(int session, ST_STREAM_INFO streamInfo, int streamMethod) {
        return false;
    }

    public boolean stop(int session) {
        return false;
    }
}
