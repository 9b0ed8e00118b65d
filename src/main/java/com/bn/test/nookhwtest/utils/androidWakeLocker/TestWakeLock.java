/*
 * Keeps the screen on at full brightness by holding one static wake lock that all callers share.
 * acquireWakeLock first releases any lock left from an earlier call, then creates and acquires a
 * new one. releaseWakeLock releases the lock only if it is held.
 */
package com.bn.test.nookhwtest.utils.androidWakeLocker;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

import com.bn.test.nookhwtest.utils.androidlogger.LoggerUtil;

public class TestWakeLock {

	private static PowerManager.WakeLock mWakeLock = null;

	public static void acquireWakeLock(Activity activity) throws Exception {

		// Releasing first means a repeated acquire replaces the lock rather than stacking a second
		// one.
		releaseWakeLock();
		final String TAG = "#########" + activity.getClass().getName();
		PowerManager pm = (PowerManager) activity.getApplicationContext()
				.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, TAG);

		mWakeLock.acquire();
		LoggerUtil.logi("****************************** "
				+ "WakeLock acquire ******************************");

	}

	public static void releaseWakeLock() throws Exception {

		try {
			// The null and isHeld checks make extra calls, or a call made before any acquire, do
			// nothing.
			if (mWakeLock != null && mWakeLock.isHeld()) {
				mWakeLock.release();
				LoggerUtil.logi("****************************** "
						+ "WakeLock release ******************************");
			}
		}  catch (Throwable th) {
			th.printStackTrace();
		}

	}

}
