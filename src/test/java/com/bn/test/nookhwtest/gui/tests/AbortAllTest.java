/*
 * Checks Abort all on each of the twelve test screens. Each screen is started as test id 1 through
 * startTest and its abort button is clicked. The screen must then finish and start the main
 * activity with no extras, so no test list or result is passed back. Before the loop the
 * configuration is reset, a serial is set and the audio screen's media info is prepared through
 * the audio test's helper.
 */
package com.bn.test.nookhwtest.gui.tests;

import static com.bn.test.nookhwtest.support.Screens.click;
import static com.bn.test.nookhwtest.support.Screens.startTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.gui.main.NookTestActivity;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AbortAllTest {

    @Test
    public void abortAllOnEveryTestScreenGoesBackToTheMainScreenUnrecorded() {
        ApplicationConfiguration.setDefaultValue();
        ShadowBuild.setSerial("SN-4711");
        TestAudioActivityTest.mediaInfoForTheSound();
        Class<?>[] screens = {TestTouchScreenActivity.class, TestDisplayActivity.class, TestBrightnessActivity.class,
                TestButtonsActivity.class, TestAccelerometerActivity.class, TestProximityActivity.class, TestALSActivity.class,
                TestUSBChargingActivity.class, TestAudioActivity.class, TestSDCardActivity.class, TestWiFiActivity.class,
                Test3GActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = startTest(screen.asSubclass(Activity.class), "Test", 1);
            click(activity, R.id.btn_abortall);
            // The screen's class name is each assertion's message, so a failure names the screen
            // that broke.
            assertTrue(screen.getSimpleName(), activity.isFinishing());
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screen.getSimpleName(), NookTestActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(screen.getSimpleName(), null, next.getExtras());
        }
    }
}
