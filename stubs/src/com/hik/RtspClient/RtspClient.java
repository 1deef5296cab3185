// Stand-in for the camera SDK's native RTSP client, not served by any registry here: only the members the
// app's code calls. An engine started on an rtsp:// address sends the stream header of a 640x360 stream to its
// callback from a background thread; any other address is refused with error 6 (bad input).
package com.hik.RtspClient;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RtspClient {
    private final Map<Integer, RtspClientCallback> mEngines = new ConcurrentHashMap<Integer, RtspClientCallback>();
    /** Start time of each running engine. */
    private final Map<Integer, Long> mStarted = new ConcurrentHashMap<Integer, Long>();
    private int mNextEngine = 0;
    private int mLastError = 0;

    public synchronized int createRtspClientEngine(RtspClientCallback callback, int type) {
        mLastError = 0;
        mEngines.put(mNextEngine, callback);
        return mNextEngine++;
    }

    public int getLastError() {
        return mLastError;
    }

    public boolean startRtspProc(final int engine, String url) {
        final RtspClientCallback callback = mEngines.get(engine);
        Uri uri = Uri.parse(url);
        if (callback == null || !"rtsp".equals(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            mLastError = 6;
            return false;
        }
        mLastError = 0;
        mStarted.put(engine, System.currentTimeMillis());
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] header = "IMKH 640x360".getBytes();
                if (mStarted.containsKey(engine)) {
                    callback.onDataCallBack(engine, 1, header, header.length, 0, 0, 0);
                }
            }
        }).start();
        return true;
    }

    /** No server here redirects. */
    public String getRedirectUrl(int engine) {
        return null;
    }

    /** The stage times (options, describe, setup, play ...) all fall at the start of the engine here. */
    public boolean getTimes(int engine, long[] times) {
        Long started = mStarted.get(engine);
        if (started == null) {
            return false;
        }
        Arrays.fill(times, started);
        return true;
    }

    public boolean stopRtspProc(int engine) {
        return mStarted.remove(engine) != null;
    }

    public boolean releaseRtspClientEngineer(int engine) {
        return mEngines.remove(engine) != null;
    }
}
