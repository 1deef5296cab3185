// Stand-in for the camera SDK's player settings (not served by any registry here): the stream time limit and the
// stream type asked for.
package com.videogo.realplay;

public class EZPlayerConfiguration {
    private boolean mStreamLimitSwitch;
    private int mStreamLimitTime;
    private int mStreamType;

    public boolean getStreamLimitSwitch() {
        return mStreamLimitSwitch;
    }

    public void setStreamLimitSwitch(boolean on) {
        mStreamLimitSwitch = on;
    }

    /** In seconds. */
    public int getStreamLimitTime() {
        return mStreamLimitTime;
    }

    public void setStreamLimitTime(int seconds) {
        mStreamLimitTime = seconds;
    }

    public void setStreamType(int streamType) {
        mStreamType = streamType;
    }
}
