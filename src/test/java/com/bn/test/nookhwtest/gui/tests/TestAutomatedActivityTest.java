/*
 * Checks the automated screen, which runs its checks on start without any input. With a normal
 * files directory every pass image shows, and the result holds the device serial as DeviceId and
 * the read file size. If a directory takes the test file's name, the write and read checks fail
 * and restart fails again. A skip then records a failure with one retry.
 */
package com.bn.test.nookhwtest.gui.tests;

import static com.bn.test.nookhwtest.support.Screens.click;
import static com.bn.test.nookhwtest.support.Screens.finishedTest;
import static com.bn.test.nookhwtest.support.Screens.startTest;
import static com.bn.test.nookhwtest.support.Screens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogUserResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TestAutomatedActivityTest {

    @Before
    public void setUp() {
        ApplicationConfiguration.setDefaultValue();
        // A fixed serial lets the DeviceId response be compared with a known string.
        ShadowBuild.setSerial("SN-4711");
    }

    @Test
    public void checksPassByThemselvesOnThisMachine() {
        Activity automated = startTest(TestAutomatedActivity.class, "Automated", ApplicationConfiguration.TEST_AUTOMATED);
        // All five of these images must be visible once the checks have run.
        for (int ok : new int[] {R.id.imgTokens, R.id.imgRam, R.id.imgInternal, R.id.imgWrite, R.id.imgRead}) {
            assertTrue(visible(automated, ok));
        }
        // The read label shows the byte count 1048576, which is 1024 * 1024.
        assertEquals("1048576", ((TextView) automated.findViewById(R.id.txt_automated_read_file_size)).getText().toString());
        TestLogSingleTest result = finishedTest(automated);
        assertTrue(result.isProcessed());
        assertTrue(result.isPassed());
        TestLogUserResponse deviceId = result.getAllUserResponses().get(0);
        assertEquals("DeviceId", deviceId.getResponseName());
        assertEquals("SN-4711", deviceId.getResponseValue());
        // The fifth response repeats the byte count shown in the label.
        assertEquals("1048576", result.getAllUserResponses().get(4).getResponseValue());
    }

    @Test
    public void aFileThatCannotBeWrittenFailsItsChecksAndOffersRetryThenSkipFails() {
        File testFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "automated_test.txt");
        // Deleting the file and creating a directory at its path makes any attempt to open it for
        // writing fail, so the write check and the read check after it take their fail branches.
        testFile.delete();
        testFile.mkdirs();
        Activity automated = startTest(TestAutomatedActivity.class, "Automated", ApplicationConfiguration.TEST_AUTOMATED);
        // Only the file checks fail; the tokens check still shows its pass image.
        assertTrue(visible(automated, R.id.imgTokens));
        assertTrue(visible(automated, R.id.imgWriteFail));
        assertFalse(visible(automated, R.id.imgWrite));
        assertTrue(visible(automated, R.id.imgReadFail));
        assertTrue(visible(automated, R.id.btn_restart_test));
        // A failed check keeps the screen open with restart offered instead of finishing.
        assertEquals(null, shadowOf(automated).getNextStartedActivity());

        // The directory is still in place, so the retried checks fail the same way.
        click(automated, R.id.btn_restart_test);
        assertTrue(visible(automated, R.id.imgWriteFail));
        assertTrue(visible(automated, R.id.btn_restart_test));

        click(automated, R.id.btn_skip_failed);
        TestLogSingleTest result = finishedTest(automated);
        assertFalse(result.isPassed());
        // One restart before the skip gives a retry count of 1.
        assertEquals(1, result.getRetryInfo());
    }
}
