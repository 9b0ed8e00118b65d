package com.bn.test.nookhwtest.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.Window;

import com.bn.test.nookhwtest.gui.main.TestResultsActivity;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;

/** Drives the program's screens as a user does, and follows the screens they start. */
public class Screens {

    /** The intent that TestResultsActivity starts a test screen with, for one enabled test. */
    public static Intent testIntent(Class<? extends Activity> screen, String name, int testId) {
        ArrayList<TestLogSingleTest> tests = new ArrayList<TestLogSingleTest>();
        tests.add(new TestLogSingleTest(name, testId, true));
        return TestLogSingleTest.createIntentWithAllTestsBundle(tests, RuntimeEnvironment.getApplication(), screen);
    }

    public static <T extends Activity> T startTest(Class<T> screen, String name, int testId) {
        return Robolectric.buildActivity(screen, testIntent(screen, name, testId)).setup().get();
    }

    /** Opens the screen that the given one started last. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The test list that a finished test screen handed to the results screen. */
    public static TestLogSingleTest finishedTest(Activity testScreen) {
        Intent intent = shadowOf(testScreen).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(TestResultsActivity.class.getName())) {
            throw new AssertionError("started " + intent.getComponent());
        }
        return TestLogSingleTest.getTestInfoArrayList(intent).get(0);
    }

    public static void click(Activity activity, int id) {
        idle();
        tap(activity, activity.findViewById(id));
    }

    /** A finger's tap on the middle of the view, through the window of its activity or dialog. */
    public static void tap(Window.Callback window, View view) {
        drag(window, view, view.getWidth() / 2f, view.getWidth() / 2f);
    }

    /** A finger put down on the view at x, moved along its middle to x2 and lifted, through the window. */
    public static void drag(Window.Callback window, View view, float x, float x2) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 25, MotionEvent.ACTION_MOVE, at[0] + x2, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at[0] + x2, y, 0));
        idle();
    }

    public static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work that a screen does off the main thread to reach the main thread. */
    public static void idleUntil(java.util.function.BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            idle();
            if (done.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            Thread.sleep(100);
        }
    }

    /** Answers the exit dialog that the Back key shows: item 0 is Yes, 1 is No. */
    public static AlertDialog answerExitDialog(Activity activity, int item) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        idle();
        tap(dialog, dialog.getListView().getChildAt(item));
        // A list answers a tap once its pressed state has been shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        return dialog;
    }
}
