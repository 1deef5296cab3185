// Stand-in for the camera SDK's record of what a playback plays (not served by any registry here): a time span and
// the device recording or cloud recording it comes from.
package com.videogo.remoteplayback;

import java.util.Calendar;

public class RemotePlayBackFile {
    private Calendar mStartTime;
    private Calendar mStopTime;
    private RemoteFileInfo mRemoteFileInfo;
    private CloudFileEx mCloudFile;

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

    public RemoteFileInfo getRemoteFileInfo() {
        return mRemoteFileInfo;
    }

    public void setRemoteFileInfo(RemoteFileInfo remoteFileInfo) {
        mRemoteFileInfo = remoteFileInfo;
    }

    public CloudFileEx getCloudFile() {
        return mCloudFile;
    }

    public void setCloudFile(CloudFileEx cloudFile) {
        mCloudFile = cloudFile;
    }
}
