/*
 * Stand-in for the device's own DeviceInfo library, which no package registry serves. It answers
 * with the serial number that the platform reports.
 */
package com.bn.app.deviceinfo;

import android.os.Build;

public class DeviceInfo {
    public static String getDeviceId() {
        return Build.getSerial();
    }
}
