// Stand-in for the camera SDK's record of a cloud recording (not served by any registry here): its time span as
// yyyyMMddHHmmss and the MD5 checksum of its key (empty when not encrypted).
package com.videogo.remoteplayback;

public class CloudFileEx {
    private String mStartTime;
    private String mStopTime;
    private String mKeyChecksum;

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public String getStopTime() {
        return mStopTime;
    }

    public void setStopTime(String stopTime) {
        mStopTime = stopTime;
    }

    public String getKeyChecksum() {
        return mKeyChecksum;
    }

    public void setKeyChecksum(String keyChecksum) {
        mKeyChecksum = keyChecksum;
    }
}
