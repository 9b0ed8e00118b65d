/*
 * Checks how TestLogSingleTest records travel through an intent bundle and feed TestLog's XML.
 * Each test builds the list with twoTests and packs it with createIntentWithAllTestsBundle. It
 * then reads the list back with getTestInfoArrayList, or corrupts it first. It checks the order
 * and fields after an update, null for a corrupt list, and empty XML sections for tests without
 * details.
 */
package com.bn.test.nookhwtest.utils.xmlfilelogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.bn.test.nookhwtest.utils.TestUserPromptsResponses;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The record format that carries the test list from screen to screen, and the log built from it. */
@RunWith(RobolectricTestRunner.class)
public class TestLogRecordTest {

    /**
     * Two enabled tests, not yet processed: Display with id 2 and Audio with id 7.
     */
    private static ArrayList<TestLogSingleTest> twoTests() {
        ArrayList<TestLogSingleTest> tests = new ArrayList<TestLogSingleTest>();
        tests.add(new TestLogSingleTest("Display", 2, true));
        tests.add(new TestLogSingleTest("Audio", 7, true));
        return tests;
    }

    @Test
    public void anUpdatedTestMovesToTheEndAndKeepsItsDetailsThroughTheIntent() {
        TestUserPromptsResponses details = new TestUserPromptsResponses();
        // Entries are keyed by index and stored as index&name&value, joined by "|" when there are
        // several, as the asserts show.
        details.addStartParam(1, "isSpeakersPlayed", "true");
        details.addUserResponse(1, "isSpeakersPlayed", "true");
        details.addUserResponse(2, "isHeadphonesPlayed", "false");
        // Marks Display (id 2) processed but failed, with start 100, finish 250 and retry count 3.
        ArrayList<TestLogSingleTest> tests = TestLogSingleTest.updateTestInfo(twoTests(), 2, true, false, details, 100, 250, 3);

        ArrayList<TestLogSingleTest> read = TestLogSingleTest.getTestInfoArrayList(TestLogSingleTest.createIntentWithAllTestsBundle(tests));
        // The update moves Display behind Audio, and Audio stays unprocessed.
        assertEquals("Audio", read.get(0).getTestName());
        assertFalse(read.get(0).isProcessed());
        TestLogSingleTest display = read.get(1);
        assertTrue(display.isProcessed());
        assertFalse(display.isPassed());
        assertEquals(100, display.getTestStartedAt());
        assertEquals(250, display.getTestFinishedAt());
        assertEquals(3, display.getRetryInfo());
        assertEquals("1&isSpeakersPlayed&true", display.getAllStartParamsString());
        assertEquals("1&isSpeakersPlayed&true|2&isHeadphonesPlayed&false", display.getAllUserResponsesString());
    }

    @Test
    public void oneMalformedRecordLosesTheWholeList() {
        Intent intent = TestLogSingleTest.createIntentWithAllTestsBundle(twoTests());
        Bundle bundle = intent.getBundleExtra(TestLogSingleTest.TEST_INFO_BUNDLE_IN_INTENT);
        // The bundle's stored list is edited in place, so Audio's record becomes a string the
        // reader rejects.
        bundle.getStringArrayList(TestLogSingleTest.TEST_INFOS_IN_BUNDLE).set(1, "7;Audio;false");
        // One bad entry makes the whole read return null rather than a shorter list.
        assertNull(TestLogSingleTest.getTestInfoArrayList(intent));
    }

    @Test
    public void theLogLeavesOutTheEmptyEntriesOfATestWithoutDetails() {
        ArrayList<TestLogSingleTest> read = TestLogSingleTest.getTestInfoArrayList(TestLogSingleTest.createIntentWithAllTestsBundle(twoTests()));
        // TestLogInformation gets a bare Activity that is built but never set up.
        String xml = TestLog.createXmlLog(read, new TestLogInformation(Robolectric.buildActivity(android.app.Activity.class).get()));
        // Both sections still appear, with an opening and closing tag and only indentation between
        // them.
        assertTrue(xml, xml.contains("<start_parameters>\n\t\t\t</start_parameters>"));
        assertTrue(xml, xml.contains("<user_responses>\n\t\t\t</user_responses>"));
        assertFalse(xml, xml.contains("<param"));
    }
}
