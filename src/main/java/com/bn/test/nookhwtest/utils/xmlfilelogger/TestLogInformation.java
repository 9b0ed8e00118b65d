/*
 * Gathers the header details for the XML log: the app version, a device id, battery level and
 * temperature, and the current time. Battery values come from running the dumpsys battery command
 * and taking the first output line that contains the requested key, so each battery getter starts
 * a new process. On failure the version falls back to NOT FOUND and battery readings to null.
 */
package com.bn.test.nookhwtest.utils.xmlfilelogger;

import android.app.Activity;

import com.bn.app.deviceinfo.DeviceInfo;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.androidlogger.LoggerUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class TestLogInformation {
    public static final String LOG_VERSION = "0.1";
    protected String deviceId;

    private Activity mActivity = null;

    public TestLogInformation(Activity act) {
        // The activity is used only as the Context for the version lookup.
        mActivity = act;
    }

    public String getAppVersion() {
        String app_version = null;
        // ApplicationConfiguration.getAppVersion already handles a missing package. This catch
        // covers other exceptions, such as the NullPointerException from a null activity, and
        // returns NOT FOUND.
        try {
            app_version = ApplicationConfiguration.getAppVersion(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
            app_version = "NOT FOUND";
        }

        return app_version;
    }

    public String getSerialNumber() {
        String id = DeviceInfo.getDeviceId();
        LoggerUtil.logi("IDDDDDDDD: " + id);

        return id;
    }

    /**
     * Integer division drops the last digit, e.g. "315" becomes 31 and the result is "31c". With no
     * reading the result is null, as getBatteryLevel gives.
     */
    public String getBatteryTemperature() {
        String tempLevel = getChargeSourceInfo("temperature");
        if (tempLevel == null) {
            return null;
        }
        int t = Integer.parseInt(tempLevel) / 10;
        return Integer.toString(t) + "c";
    }

    public String getBatteryLevel() {
        return getChargeSourceInfo("level");
    }

    public String getChargeSourceInfo(String tag) {
        try {

            String CMD = "dumpsys battery";
            LoggerUtil.logi("CMD: " + CMD);
            Process p = Runtime.getRuntime().exec(CMD);

            BufferedReader in = new BufferedReader(
                    new InputStreamReader(p.getInputStream()));

            String currentLine;
            String result = "";
            // Lines are read in order and the method returns at the first match, so later lines
            // with the same key are never used.
            while ((currentLine = in.readLine()) != null) {
                LoggerUtil.logi("Line: " + currentLine);
                // indexOf matches the key anywhere in the line, so a longer name that contains the
                // key also counts as a match.
                if (currentLine.indexOf(tag) != -1) {
                    // A line such as "  level: 85" splits into leading spaces and 85, and 85 is
                    // returned. A line with the key but without ": " after it has no second part,
                    // and the resulting exception is caught, giving null.
                    String values[] = currentLine.split(tag + ": ");
                    result = values[1];
                    return result;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when no line contains the key or when running or reading the command throws.
        return null;
    }

    public long getLogStartedAt() {
        // Returns the time of this call rather than a stored start time, so the log records the
        // moment createXmlLog asks for it.
        return System.currentTimeMillis();
    }

}
