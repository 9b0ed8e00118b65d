/*
 * Each of the three screens gets two runs. In the first, Retry is made visible by hand and
 * clicked; it must hide itself and leave Skip shown. In the second, on a new screen, Skip must
 * finish the screen and record the named test as processed and failed.
 */
package com.bn.test.nookhwtest.gui.tests;

import static com.bn.test.nookhwtest.support.Screens.click;
import static com.bn.test.nookhwtest.support.Screens.finishedTest;
import static com.bn.test.nookhwtest.support.Screens.startTest;
import static com.bn.test.nookhwtest.support.Screens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Proximity, ALS and 3G have screens but no check of their own. */
@RunWith(RobolectricTestRunner.class)
public class PlaceholderScreensTest {

    @Before
    public void setUp() {
        ApplicationConfiguration.setDefaultValue();
    }

    private void skipRecordsAFailure(Class<? extends Activity> screen, String name, int testId) {
        Activity retried = startTest(screen, name, testId);
        // The test makes Retry visible itself before clicking it, so only the click's effect is
        // checked.
        retried.findViewById(R.id.btn_restart_test).setVisibility(View.VISIBLE);
        click(retried, R.id.btn_restart_test);
        assertFalse(visible(retried, R.id.btn_restart_test));
        assertTrue(visible(retried, R.id.btn_skip_failed));

        Activity activity = startTest(screen, name, testId);
        click(activity, R.id.btn_skip_failed);
        assertTrue(activity.isFinishing());
        TestLogSingleTest result = finishedTest(activity);
        assertEquals(name, result.getTestName());
        assertTrue(result.isProcessed());
        assertFalse(result.isPassed());
    }

    @Test
    public void skipRecordsAFailureOnEachScreen() {
        skipRecordsAFailure(TestProximityActivity.class, "Proximity", ApplicationConfiguration.TEST_PROXIMITY);
        skipRecordsAFailure(TestALSActivity.class, "ALS", ApplicationConfiguration.TEST_ALS);
        skipRecordsAFailure(Test3GActivity.class, "3G", ApplicationConfiguration.TEST_3G_MODEM);
    }
}
