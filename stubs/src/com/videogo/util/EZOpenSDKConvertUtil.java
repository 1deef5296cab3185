// Stand-in for the camera SDK's record-file converter (not served by any registry here): copies a recording the app
// chose into the playback engine's own file record.
package com.videogo.util;

import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.remoteplayback.CloudFileEx;
import com.videogo.remoteplayback.RemoteFileInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EZOpenSDKConvertUtil {
    public static void convertEZCloudFile2CloudFileEx(CloudFileEx file, EZCloudRecordFile cloudFile) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        file.setStartTime(format.format(cloudFile.getStartTime().getTime()));
        file.setStopTime(format.format(cloudFile.getStopTime().getTime()));
        file.setKeyChecksum(cloudFile.getEncryption());
    }

    public static void convertEZDeviceRecordFile2RemoteFileInfo(RemoteFileInfo file, EZDeviceRecordFile deviceFile) {
        file.setStartTime((Calendar) deviceFile.getStartTime().clone());
        file.setStopTime((Calendar) deviceFile.getStopTime().clone());
    }
}
