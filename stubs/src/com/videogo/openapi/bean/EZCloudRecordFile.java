// Stand-in for the camera SDK's record of a cloud recording (not served by any registry here): its time span and the
// checksum of the key it is encrypted with (none: no recording here is encrypted).
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZCloudRecordFile {
    private Calendar mStartTime;
    private Calendar mStopTime;

    public Calendar getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Calendar startTime) {
        mStartTime = startTime;
    }

    public Calendar getStopTime() {
        return mStopTime;
    }

    public void setStopTime(Calendar stopTime) {
        mStopTime = stopTime;
    }

    public String getEncryption() {
        return null;
    }
}
