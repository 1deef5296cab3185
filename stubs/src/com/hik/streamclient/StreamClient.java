// Stand-in for the camera SDK's native stream client (live video from the stream server), not served by any
// registry here: only the members the app's code calls. A stream started with a stream token sends its
// header (1280x720 for the main stream, type 1; 640x360 otherwise) to the client's callback from a background thread;
// a request without a token is refused with -5406 (token error). A test may make the camera slow: streams started
// meanwhile send no header, as a camera that does not answer.
package com.hik.streamclient;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StreamClient {
    private final Map<Long, StreamClientCallback> mClients = new ConcurrentHashMap<Long, StreamClientCallback>();
    /** Client handle of each running stream. */
    private final Map<Integer, Long> mStreams = new ConcurrentHashMap<Integer, Long>();
    private long mNextHandle = 1;
    private int mNextStream = 0;
    private static volatile boolean sSlow;

    /** Test only: while set, the streams started send no header. */
    public static void setSlow(boolean slow) {
        sSlow = slow;
    }

    public synchronized long creatStreamClient(StreamClientCallback callback) {
        mClients.put(mNextHandle, callback);
        return mNextHandle++;
    }

    public int startRealStream(final long handle, boolean tryOnce, CLN_REALSTREAM_INFO_S info) {
        if (TextUtils.isEmpty(info.token)) {
            return -5406;
        }
        final int stream;
        synchronized (this) {
            stream = mNextStream++;
        }
        mStreams.put(stream, handle);
        final boolean slow = sSlow;
        final byte[] header = ("IMKH " + (info.streamType == 1 ? "1280x720" : "640x360")).getBytes();
        new Thread(new Runnable() {
            @Override
            public void run() {
                StreamClientCallback callback = mClients.get(handle);
                if (callback != null && mStreams.containsKey(stream) && !slow) {
                    callback.onDataCallBack((int) handle, 1, 0, header, header.length);
                }
            }
        }).start();
        return stream;
    }

    public void stopRealStream(long handle, int stream) {
        mStreams.remove(stream);
    }

    public void deleteStreamClient(long handle) {
        mClients.remove(handle);
    }
}
