// Stand-in for the camera SDK's cache of the user's devices, which the cloud fills (not served by any registry here):
// EZOpenSDK.createPlayer adds the device of the camera it plays.
package com.videogo.device;

import com.videogo.exception.InnerException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DeviceManager {
    private static final DeviceManager sInstance = new DeviceManager();
    private final Map<String, DeviceInfoEx> mDevices =
            Collections.synchronizedMap(new HashMap<String, DeviceInfoEx>());

    public static DeviceManager getInstance() {
        return sInstance;
    }

    public void addDevice(DeviceInfoEx device) {
        mDevices.put(device.getDeviceID(), device);
    }

    /** Null for a device not in the cache. */
    public DeviceInfoEx getDeviceInfoExById(String deviceID) throws InnerException {
        return mDevices.get(deviceID);
    }
}
