/*
 * Holds app-wide constants, the numeric ids of the hardware tests and a lookup of the app's own
 * version name. DEBUG is read by LoggerUtil to decide whether anything is logged. The test ids are
 * mutable statics, and setDefaultValue puts them back to 0 through 12.
 */
package com.bn.test.nookhwtest.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bn.test.nookhwtest.utils.androidlogger.LoggerUtil;

public class ApplicationConfiguration {
    public static final boolean DEBUG = true;
    public static final String GOSSAMER = "NOOK";
    public static final String ENCORE = "NOOKcolor";
    public static final String LOG_FILE_LOCATION = "/media/TestLog.xml";

    /**
     * Unlike the constants above, these ids are not final, so other code can reassign them;
     * setDefaultValue restores this numbering.
     */
    public static int TEST_AUTOMATED = 0;
    public static int TEST_TOUCH_SCREEN = 1;
    public static int TEST_DISPLAY_COLOURS = 2;
    public static int TEST_BRIGHTNESS = 3;
    public static int TEST_BUTTONS = 4;
    public static int TEST_ACCELEROMETER = 5;
    public static int TEST_PROXIMITY = 6;
    public static int TEST_ALS = 7;
    public static int TEST_USB = 8;
    public static int TEST_AUDIO = 9;
    public static int TEST_SDCARD = 10;
    public static int TEST_WIFI = 11;
    public static int TEST_3G_MODEM = 12;

    /**
     * Assigns the same values as the field initializers, so calling it gives the state the class
     * starts in.
     */
    public static void setDefaultValue() {
        ApplicationConfiguration.TEST_AUTOMATED = 0;
        ApplicationConfiguration.TEST_TOUCH_SCREEN = 1;
        ApplicationConfiguration.TEST_DISPLAY_COLOURS = 2;
        ApplicationConfiguration.TEST_BRIGHTNESS = 3;
        ApplicationConfiguration.TEST_BUTTONS = 4;
        ApplicationConfiguration.TEST_ACCELEROMETER = 5;
        ApplicationConfiguration.TEST_PROXIMITY = 6;
        ApplicationConfiguration.TEST_ALS = 7;
        ApplicationConfiguration.TEST_USB = 8;
        ApplicationConfiguration.TEST_AUDIO = 9;
        ApplicationConfiguration.TEST_SDCARD = 10;
        ApplicationConfiguration.TEST_WIFI = 11;
        ApplicationConfiguration.TEST_3G_MODEM = 12;
    }


    /**
     * Reads versionName for the calling app's own package from PackageManager with no flags and
     * logs it. If the package cannot be found, it returns the fixed text Unable to retrieve
     * instead of throwing.
     */
    public static String getAppVersion(Context context){

        String mVersioNumber;

        try {
            String pkName = context.getPackageName();
            mVersioNumber = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
            LoggerUtil.logi("v: " + mVersioNumber);
        } catch (PackageManager.NameNotFoundException e) {
            mVersioNumber = "Unable to retrieve";
        }

        return mVersioNumber;
    }

}
