/*
 * Walks the SD card screen through remove, insert and remove again. Each step sets Robolectric's
 * external storage state and sends the matching media broadcast. After insertion the activity
 * writes 21 files of about 1 MB each into a fixed card directory, and the test keeps running
 * queued work until the instruction reports that the writing is done. Two other cases pull the
 * card out in the middle of writing, or block the directory with a plain file at its path; both
 * keep the screen open with retry offered.
 */
package com.bn.test.nookhwtest.gui.tests;

import static com.bn.test.nookhwtest.support.Screens.click;
import static com.bn.test.nookhwtest.support.Screens.finishedTest;
import static com.bn.test.nookhwtest.support.Screens.idle;
import static com.bn.test.nookhwtest.support.Screens.idleUntil;
import static com.bn.test.nookhwtest.support.Screens.startTest;
import static com.bn.test.nookhwtest.support.Screens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TestSDCardActivityTest {

    /** The card's fixed path in the program, a directory on this machine. */
    private static final File CARD_DIR = new File("/sdcard/TestSdCard");

    private Activity sd;

    @Before
    public void setUp() {
        ApplicationConfiguration.setDefaultValue();
        // The card directory's parent must exist; a plain file left at the card path by the
        // blocked-path test would stop writing, so it is removed.
        CARD_DIR.getParentFile().mkdirs();
        if (CARD_DIR.isFile()) {
            CARD_DIR.delete();
        }
        // Each test starts with the card mounted unless it changes the state before startTest.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private void card(String action) {
        // The storage state is set before the broadcast, so a receiver that checks the state sees
        // one that matches the event.
        ShadowEnvironment.setExternalStorageState(Intent.ACTION_MEDIA_MOUNTED.equals(action) ? Environment.MEDIA_MOUNTED : Environment.MEDIA_UNMOUNTED);
        sd.sendBroadcast(new Intent(action, Uri.parse("file:///sdcard")));
        // idle() follows the broadcast so its handling has run before the caller checks the
        // screen.
        idle();
    }

    private String instruction() {
        return ((TextView) sd.findViewById(R.id.txtInstruction)).getText().toString();
    }

    @Test
    public void removeInsertWriteTheFilesRemoveAgainPasses() throws Exception {
        sd = startTest(TestSDCardActivity.class, "SD Card", ApplicationConfiguration.TEST_SDCARD);
        assertEquals(sd.getString(R.string.sd_remove), instruction());
        card(Intent.ACTION_MEDIA_UNMOUNTED);
        // Removing the card is the first step; the instruction then asks for insertion and names
        // the file count and size.
        assertEquals("Insert the SD card: 21 files of 1 MB will be written.", instruction());
        assertEquals(null, shadowOf(sd).getNextStartedActivity());

        card(Intent.ACTION_MEDIA_MOUNTED);
        // Writing 21 files of 1 MB takes time, so the test polls for up to 60000 ms.
        idleUntil(() -> instruction().startsWith("All "), 60000);
        assertTrue(instruction(), instruction().startsWith("All 21 files were written and checked."));
        assertTrue(instruction(), instruction().contains("21. testFile21.txt: 1.0"));
        // The delta of 200 accepts a size within 200 bytes of 1048576, which is 1024 * 1024.
        assertEquals(1048576, new File(CARD_DIR, "testFile21.txt").length(), 200);

        card(Intent.ACTION_MEDIA_UNMOUNTED);
        TestLogSingleTest result = finishedTest(sd);
        assertTrue(result.isPassed());
        // The second response sums up the count and size of the files written and checked.
        assertTrue(result.getAllUserResponses().get(1).getResponseValue().startsWith("TestHasCreatedAndChecked 21 x 1.0"));
    }

    @Test
    public void removingTheCardWhileTheFilesAreWrittenOffersRetry() throws Exception {
        // Starting unmounted means the first event this screen gets is an insertion.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        sd = startTest(TestSDCardActivity.class, "SD Card", ApplicationConfiguration.TEST_SDCARD);
        card(Intent.ACTION_MEDIA_MOUNTED);
        // Unmounting straight after mounting takes the card away while the files are being
        // written.
        card(Intent.ACTION_MEDIA_UNMOUNTED);
        assertEquals(null, shadowOf(sd).getNextStartedActivity());
        assertTrue(visible(sd, R.id.btn_restart_test));

        click(sd, R.id.btn_skip_failed);
        assertFalse(finishedTest(sd).isPassed());
        // Skip stops the writing after the file at hand.
        idleUntil(() -> instruction().equals(sd.getString(R.string.sd_can_write)) || instruction().startsWith("All "), 60000);
    }

    @Test
    public void aCardPathThatCannotBeWrittenOffersRetry() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // listFiles() returns null when the path is missing or is a plain file, hence the
        // empty-array fallback.
        for (File file : CARD_DIR.listFiles() == null ? new File[0] : CARD_DIR.listFiles()) {
            file.delete();
        }
        CARD_DIR.delete();
        // An empty plain file at the card path leaves no directory to write into, so writing
        // fails.
        CARD_DIR.createNewFile();
        sd = startTest(TestSDCardActivity.class, "SD Card", ApplicationConfiguration.TEST_SDCARD);
        card(Intent.ACTION_MEDIA_MOUNTED);
        // Polls up to 10000 ms for the failure to be shown.
        idleUntil(() -> visible(sd, R.id.btn_restart_test), 10000);
        assertEquals(sd.getString(R.string.sd_can_write), instruction());
        assertTrue(visible(sd, R.id.btn_restart_test));

        click(sd, R.id.btn_restart_test);
        assertFalse(visible(sd, R.id.btn_restart_test));
        assertEquals(sd.getString(R.string.sd_remove), instruction());
        click(sd, R.id.btn_skip_failed);
        TestLogSingleTest result = finishedTest(sd);
        assertFalse(result.isPassed());
        assertEquals(1, result.getRetryInfo());
        // Removes the plain file so later tests can use the directory again.
        CARD_DIR.delete();
    }
}
