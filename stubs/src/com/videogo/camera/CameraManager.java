// Stand-in for the camera SDK's cache of the user's cameras, which the cloud fills (not served by any registry here):
// EZOpenSDK.createPlayer adds the camera it plays.
package com.videogo.camera;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CameraManager {
    private static final CameraManager sInstance = new CameraManager();
    private final Map<String, CameraInfoEx> mCameras =
            Collections.synchronizedMap(new HashMap<String, CameraInfoEx>());

    public static CameraManager getInstance() {
        return sInstance;
    }

    public void addAddedCamera(CameraInfoEx camera) {
        mCameras.put(camera.getCameraID(), camera);
    }

    public CameraInfoEx getAddedCameraById(String cameraId) {
        return mCameras.get(cameraId);
    }
}
