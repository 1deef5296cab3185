// Stand-in for the camera SDK's cloud calls (not served by any registry here): a plain stand-in that accepts what it
// is asked. Stream tokens are the access token itself here (DeviceInfoEx.getVtduToken), so none are cached.
package com.videogo.openapi;

import com.videogo.exception.BaseException;

public class EzvizAPI {
    private static final EzvizAPI sInstance = new EzvizAPI();

    public static EzvizAPI getInstance() {
        return sInstance;
    }

    public void clearVtduTokens() {
    }

    public boolean checkFeatureCode() throws BaseException {
        return true;
    }

    public boolean setDeviceVideoLevel(String cameraId, String deviceSerial, int channelNo, int videoLevel)
            throws BaseException {
        return true;
    }
}
