// Stand-in for the camera SDK's holder of its native clients (not served by any registry here): one stream client
// and one RTSP client for the process. There is no CAS (LAN/P2P) client, so getCASClientSDKInstance is null and live
// view goes through the stream client. Network and ISP types are unknown (0) here.
package com.videogo.main;

import com.hik.CASClient.CASClient;
import com.hik.RtspClient.RtspClient;
import com.hik.streamclient.StreamClient;

public class AppManager {
    public static final int ISP_TYPE_DIANXIN = 1;

    private static final AppManager sInstance = new AppManager();
    private final StreamClient mStreamClient = new StreamClient();
    private final RtspClient mRtspClient = new RtspClient();

    public static AppManager getInstance() {
        return sInstance;
    }

    public CASClient getCASClientSDKInstance() {
        return null;
    }

    public StreamClient getStreamClientSDKInstance() {
        return mStreamClient;
    }

    public RtspClient getRtspClientSDKInstance() {
        return mRtspClient;
    }

    public int getNetType() {
        return 0;
    }

    /** The ISP to ask the stream server for: the one given, as this phone's ISP is not known. */
    public int getPlayISPType(int defaultType) {
        return defaultType;
    }
}
