/*
 * Robolectric tests of a full run. Start on the main screen opens the results screen, which starts
 * each ticked test in list order. Each test screen leads back to a new results screen, and once no
 * test is left that screen shows one row per run test with its result icon. Other tests cover the
 * results screen without a test list, saving the XML log with device info taken from the battery
 * state file named by the BATTERY_STATE environment variable, clearing the log, and the exit
 * dialog the back key opens on the results screen and on a test screen.
 */
package com.bn.test.nookhwtest.gui.main;

import static com.bn.test.nookhwtest.support.Screens.answerExitDialog;
import static com.bn.test.nookhwtest.support.Screens.click;
import static com.bn.test.nookhwtest.support.Screens.next;
import static com.bn.test.nookhwtest.support.Screens.startTest;
import static com.bn.test.nookhwtest.support.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.gui.tests.Test3GActivity;
import com.bn.test.nookhwtest.gui.tests.TestAutomatedActivity;
import com.bn.test.nookhwtest.gui.tests.TestDisplayActivity;
import com.bn.test.nookhwtest.gui.tests.TestUSBChargingActivity;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TestRunTest {

    /** Ticks only the given rows of the main screen, presses Start and opens the results screen. */
    private Activity startWithRowsTicked(int... ticked) throws Exception {
        NookTestActivity main = Robolectric.buildActivity(NookTestActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.lvTestsListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are read through getChildAt, so all rows must be laid out. A row is tapped only
            // when its state differs from the wanted one, because a tap toggles it.
            CheckBox check = (CheckBox) list.getChildAt(i).findViewById(R.id.check);
            boolean tick = false;
            for (int row : ticked) {
                // A row is ticked when any of the given indices equals its position.
                tick |= row == i;
            }
            if (check.isChecked() != tick) {
                tap(main, check);
            }
        }
        click(main, R.id.btnStartTest);
        return next(main);
    }

    private static String rowText(LinearLayout results, int row) {
        // In each result row, child 0 is the icon and child 1 is the name text.
        return ((TextView) ((LinearLayout) results.getChildAt(row)).getChildAt(1)).getText().toString();
    }

    private static int rowIcon(LinearLayout results, int row) {
        ImageView icon = (ImageView) ((LinearLayout) results.getChildAt(row)).getChildAt(0);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startRunsTheTickedTestsInListOrderThenShowsTheirResults() throws Exception {
        // Automated (0), Display (2) and USB/Charging (6) ticked, the other seven not.
        Activity results = startWithRowsTicked(0, 2, 6);
        // The results screen acts as the hub: it finishes when it starts the next test.
        assertTrue(results.isFinishing());
        Activity automated = next(results);
        assertTrue(automated instanceof TestAutomatedActivity);

        // Automated passes by itself in onCreate, so no click is needed before moving on.
        results = next(automated);
        Activity display = next(results);
        assertTrue(display instanceof TestDisplayActivity);
        click(display, R.id.btn_skip_failed);

        results = next(display);
        Activity usb = next(results);
        assertTrue(usb instanceof TestUSBChargingActivity);
        // USB/Charging takes two Skip presses before it finishes, while Display takes one.
        click(usb, R.id.btn_skip_failed);
        click(usb, R.id.btn_skip_failed);

        results = next(usb);
        // After the last test the results screen stays open and starts nothing. Rows follow list
        // order: ok for the passed test and cross for the two skipped ones, and each name starts
        // with a tab.
        assertFalse(results.isFinishing());
        assertEquals(null, shadowOf(results).getNextStartedActivity());
        LinearLayout rows = (LinearLayout) results.findViewById(R.id.main2);
        assertEquals(3, rows.getChildCount());
        assertEquals("\tAutomated", rowText(rows, 0));
        assertEquals(R.drawable.ok, rowIcon(rows, 0));
        assertEquals("\tDisplay", rowText(rows, 1));
        assertEquals(R.drawable.cross, rowIcon(rows, 1));
        assertEquals("\tUSB/Charging", rowText(rows, 2));
        assertEquals(R.drawable.cross, rowIcon(rows, 2));

        click(results, R.id.btnBackToMain);
        assertTrue(next(results) instanceof NookTestActivity);
    }

    @Test
    public void resultsScreenWithoutATestListSaysItIsUnable() {
        // The screen is built without intent extras, so there is no test list: the title shows the
        // unable text, there are no rows and nothing is started.
        Activity results = Robolectric.buildActivity(TestResultsActivity.class).setup().get();
        assertEquals(results.getString(R.string.result_unable), ((TextView) results.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(0, ((LinearLayout) results.findViewById(R.id.main2)).getChildCount());
        assertEquals(null, shadowOf(results).getNextStartedActivity());
    }

    private Activity resultsOfOneSkippedTest() throws Exception {
        // Resets the shared configuration and drives one Display test to a recorded failure, then
        // returns the results screen it leads to.
        ApplicationConfiguration.setDefaultValue();
        Activity display = startTest(TestDisplayActivity.class, "Display", ApplicationConfiguration.TEST_DISPLAY_COLOURS);
        click(display, R.id.btn_skip_failed);
        return next(display);
    }

    @Test
    public void saveResultsWritesTheXmlLogOnce() throws Exception {
        // The serial and the battery file are set before the run so that device_info can be
        // checked. TEMPERATURE=315 must appear as 31c, which is the value divided by ten with the
        // fraction dropped.
        ShadowBuild.setSerial("SN-4711");
        try (FileWriter state = new FileWriter(System.getenv("BATTERY_STATE"))) {
            state.write("LEVEL=83\nTEMPERATURE=315\n");
        }
        File log = new File(ApplicationConfiguration.LOG_FILE_LOCATION);
        log.getParentFile().mkdirs();
        // The log is deleted first so the file read below holds only this save.
        log.delete();

        Activity results = resultsOfOneSkippedTest();
        click(results, R.id.btnSaveResults);
        // After a save the button is no longer shown, so it can't be pressed a second time.
        assertFalse(results.findViewById(R.id.btnSaveResults).isShown());

        String xml = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(xml, xml.contains("app_version=\"1.0\""));
        assertTrue(xml, xml.contains("<device_info serial_number=\"SN-4711\" battery_level=\"83\" battery_temperature=\"31c\">"));
        // Display is logged with id 2, no retries, placeholder text for params and responses, and
        // is_passed false because of the skip.
        assertTrue(xml, xml.contains("<test id=\"2\" test_name=\"Display\""));
        assertTrue(xml, xml.contains("<retry_info times=\"0\">"));
        assertTrue(xml, xml.contains("<param id=\"1\" param_name=\"Start params\">not defined for this test"));
        assertTrue(xml, xml.contains("<response id=\"1\" resp_name=\"User response params\">not defined for this test"));
        assertTrue(xml, xml.contains("<status is_passed=\"false\">"));
        // Both timestamps must be positive integers without a leading zero, and the start must
        // come before the finish in the text.
        assertTrue(xml, xml.matches("(?s).*test_started_at=\"[1-9][0-9]*\".*test_finished_at=\"[1-9][0-9]*\".*"));
    }

    @Test
    public void saveResultsWithoutABatteryTemperatureStillWritesTheLog() throws Exception {
        try (FileWriter state = new FileWriter(System.getenv("BATTERY_STATE"))) {
            // An empty TEMPERATURE is written as the text null, and the save still goes ahead. The
            // state file is deleted afterwards.
            state.write("LEVEL=83\nTEMPERATURE=\n");
        }
        Activity results = resultsOfOneSkippedTest();
        click(results, R.id.btnSaveResults);
        String xml = new String(Files.readAllBytes(new File(ApplicationConfiguration.LOG_FILE_LOCATION).toPath()), "UTF-8");
        assertTrue(xml, xml.contains("battery_level=\"83\" battery_temperature=\"null\""));
        new File(System.getenv("BATTERY_STATE")).delete();
    }

    @Test
    public void clearLogEmptiesTheLogFile() throws Exception {
        File log = new File(ApplicationConfiguration.LOG_FILE_LOCATION);
        log.getParentFile().mkdirs();
        Activity results = resultsOfOneSkippedTest();
        // Clear log leaves an empty file in place rather than deleting it, and reports this with a
        // toast.
        click(results, R.id.btnClearLog);
        assertTrue(log.exists());
        assertEquals(0, log.length());
        assertEquals("Log file was cleaned", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyOnResultsAndTestScreensAsksBeforeExit() throws Exception {
        Activity results = resultsOfOneSkippedTest();
        // Answer 1 keeps the results screen open and answer 0 finishes it; the 3G test screen asks
        // the same question.
        answerExitDialog(results, 1);
        assertFalse(results.isFinishing());
        answerExitDialog(results, 0);
        assertTrue(results.isFinishing());

        Activity threeG = startTest(Test3GActivity.class, "3G", ApplicationConfiguration.TEST_3G_MODEM);
        answerExitDialog(threeG, 0);
        assertTrue(threeG.isFinishing());
    }
}
