/*
 * Drives the accelerometer screen by setting the display rotation and recreating the activity
 * through one controller, as a real rotation would. Each test starts from a new screen built with
 * the default configuration and the accelerometer test id.
 */
package com.bn.test.nookhwtest.gui.tests;

import static com.bn.test.nookhwtest.support.Screens.click;
import static com.bn.test.nookhwtest.support.Screens.finishedTest;
import static com.bn.test.nookhwtest.support.Screens.testIntent;
import static com.bn.test.nookhwtest.support.Screens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.TextView;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class TestAccelerometerActivityTest {

    private ActivityController<TestAccelerometerActivity> controller;

    @Before
    public void setUp() {
        ApplicationConfiguration.setDefaultValue();
        controller = Robolectric.buildActivity(TestAccelerometerActivity.class, testIntent(TestAccelerometerActivity.class, "Accelerometer", ApplicationConfiguration.TEST_ACCELEROMETER)).setup();
    }

    private Activity rotate(int rotation) {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        shadowOf(windowManager.getDefaultDisplay()).setRotation(rotation);
        // recreate replaces the activity inside the same controller, and get returns the new
        // instance. The test relies on the rotation count surviving this.
        return controller.recreate().get();
    }

    @Test
    public void twoCountedRotationsPassAcrossRecreation() {
        // Turning to 90 degrees shows the left-landscape text and finishes nothing yet. Turning
        // back to 0 is the second counted rotation, which passes the test with response "2".
        Activity accelerometer = rotate(Surface.ROTATION_90);
        assertEquals(accelerometer.getString(R.string.accelerometer_left_landscape),
                ((TextView) accelerometer.findViewById(R.id.txtLog)).getText().toString());
        assertEquals(null, shadowOf(accelerometer).getNextStartedActivity());
        accelerometer = rotate(Surface.ROTATION_0);
        TestLogSingleTest result = finishedTest(accelerometer);
        assertTrue(result.isPassed());
        assertEquals("2", result.getAllUserResponses().get(0).getResponseValue());
    }

    @Test
    public void firstSkipOffersRetrySecondSkipFails() {
        Activity accelerometer = controller.get();
        // The first Skip only shows Retry. After Retry, one Skip starts nothing, and a further
        // Skip finishes the test as failed with one retry recorded.
        click(accelerometer, R.id.btn_skip_failed);
        assertTrue(visible(accelerometer, R.id.btn_restart_test));
        click(accelerometer, R.id.btn_restart_test);
        assertFalse(visible(accelerometer, R.id.btn_restart_test));
        click(accelerometer, R.id.btn_skip_failed);
        assertEquals(null, shadowOf(accelerometer).getNextStartedActivity());
        click(accelerometer, R.id.btn_skip_failed);
        TestLogSingleTest result = finishedTest(accelerometer);
        assertFalse(result.isPassed());
        assertEquals(1, result.getRetryInfo());
    }
}
