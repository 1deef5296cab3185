// Stand-in for the camera SDK's device password store (not served by any registry here): keeps each device's
// verified password for this process.
package com.videogo.util;

import com.videogo.device.DeviceInfoEx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DevPwdUtil {
    private static final Map<String, String> sPasswords = new ConcurrentHashMap<String, String>();

    public static void savePwd(DeviceInfoEx device, String password) {
        sPasswords.put(device.getDeviceID(), password);
    }
}
