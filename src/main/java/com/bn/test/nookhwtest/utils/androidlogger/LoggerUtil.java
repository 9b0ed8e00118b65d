/*
 * Writes info-level messages to the Android log under one fixed tag, and only while
 * ApplicationConfiguration.DEBUG is true. printTests logs each test's toString in list order.
 */
package com.bn.test.nookhwtest.utils.androidlogger;

import android.util.Log;

import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;

import java.util.ArrayList;

public class LoggerUtil {
	public static final String TAG = "################## NOOKTEST";

	public static void logi(String message) {
		if (ApplicationConfiguration.DEBUG) {
			Log.i(TAG, message);
		}
	}

	public static void printTests(ArrayList<TestLogSingleTest> tests) {
		if (ApplicationConfiguration.DEBUG) {
			for (TestLogSingleTest test : tests) {
				logi(test.toString());
			}
		}
	}
}
