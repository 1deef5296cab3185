// Stand-in for the camera SDK's record of how long each stage of starting a play took (times in milliseconds).
package com.videogo.common;

public class PlayTimeInfo {
    private long mTypeTime;
    private long mPlayStartTime;
    private long mRequestTime;
    private long mDescribeTime;
    private long mSetupTime;
    private long mPlayTime;
    private long mBodyTime;
    private long mDecodeTime;
    private long mTotalTime;

    /** When the way of fetching the stream was chosen. */
    public void setTypeTime() {
        mTypeTime = System.currentTimeMillis();
    }

    public void setPlayStartTime() {
        mPlayStartTime = System.currentTimeMillis();
    }

    public void setRequestTime() {
        mRequestTime = System.currentTimeMillis();
    }

    public void setDescribeTime(long time) {
        mDescribeTime = time;
    }

    public void setSetupTime(long time) {
        mSetupTime = time;
    }

    public void setPlayTime(long time) {
        mPlayTime = time;
    }

    /** When stream data last came. */
    public void setBodyTime() {
        mBodyTime = System.currentTimeMillis();
    }

    /** When the first frame was decoded. */
    public void setDecodeTime() {
        mDecodeTime = System.currentTimeMillis();
    }

    /** From the start of the play to now. */
    public void setTotalTime() {
        mTotalTime = System.currentTimeMillis() - mPlayStartTime;
    }

    public long getTotalTime() {
        return mTotalTime;
    }
}
