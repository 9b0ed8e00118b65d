/*
 * Robolectric tests of the main screen. They cover the title text, the ten rows the list shows by
 * default and the seven on the Gossamer model, unticking a row, Exit, the exit dialog opened by
 * the back key, and the log viewer with a saved, a missing and an empty log. Each test builds a
 * new main activity through start. Screen changes are followed with the shared helpers click, tap,
 * next and answerExitDialog.
 */
package com.bn.test.nookhwtest.gui.main;

import static com.bn.test.nookhwtest.support.Screens.answerExitDialog;
import static com.bn.test.nookhwtest.support.Screens.click;
import static com.bn.test.nookhwtest.support.Screens.next;
import static com.bn.test.nookhwtest.support.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.gui.logviewer.LogViewerActivity;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileWriter;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private NookTestActivity start() {
        return Robolectric.buildActivity(NookTestActivity.class).setup().get();
    }

    /** The row as the list shows it. */
    private View row(Activity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.lvTestsListView);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void showsVersionAndTheTenTestsOfOtherModels() {
        NookTestActivity main = start();
        assertEquals("Hardware tests, version 1.0", ((TextView) main.findViewById(R.id.txtAppInfo)).getText().toString());
        ListView list = (ListView) main.findViewById(R.id.lvTestsListView);
        // The default model gets ten rows. Names and icons are checked in pairs by index, and
        // every row must start ticked with the enabled label.
        assertEquals(10, list.getAdapter().getCount());
        String[] names = {"Automated", "Touch Screen", "Display", "Brightness", "Buttons", "Accelerometer", "USB/Charging", "Audio", "SD Card", "WiFi"};
        int[] icons = {R.drawable.automated, R.drawable.touchscreen, R.drawable.display, R.drawable.brightness, R.drawable.buttons,
                R.drawable.accelerometer, R.drawable.usb_charging, R.drawable.audio, R.drawable.sdcard, R.drawable.wifi};
        for (int i = 0; i < names.length; i++) {
            View row = row(main, i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.txtTestName)).getText().toString());
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
            CheckBox check = (CheckBox) row.findViewById(R.id.check);
            assertTrue(check.isChecked());
            assertEquals("Test is enabled.", check.getText().toString());
        }
    }

    @Test
    public void gossamerModelHasSevenTests() {
        // The model is set before the activity is created, and it changes which tests the list
        // holds: seven rows, with SD Card at index 5.
        ShadowBuild.setModel(ApplicationConfiguration.GOSSAMER);
        NookTestActivity main = start();
        ListView list = (ListView) main.findViewById(R.id.lvTestsListView);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("SD Card", ((TextView) row(main, 5).findViewById(R.id.txtTestName)).getText().toString());
    }

    @Test
    public void untickingARowDisablesItAndTheStateStays() {
        NookTestActivity main = start();
        CheckBox check = (CheckBox) row(main, 2).findViewById(R.id.check);
        tap(main, check);
        assertFalse(check.isChecked());
        assertEquals("Test is disabled.", check.getText().toString());
        // A row that the list binds again, as when it scrolls back into view, keeps its state.
        ListView list = (ListView) main.findViewById(R.id.lvTestsListView);
        // getView with a null convertView builds a new row from the adapter's data. This checks
        // that the unticked state is kept in that data and not only in the old view; the
        // neighbouring row 3 must still be ticked.
        assertFalse(((CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.check)).isChecked());
        assertTrue(((CheckBox) list.getAdapter().getView(3, null, list).findViewById(R.id.check)).isChecked());
    }

    @Test
    public void exitButtonClosesTheProgram() {
        NookTestActivity main = start();
        // Exit finishes the screen at once, with no dialog.
        click(main, R.id.btnExit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backKeyAsksBeforeExit() {
        NookTestActivity main = start();
        // After the back key, answer 1 must leave the activity open and answer 0 must finish it.
        // The returned dialog's title is the exit question.
        assertEquals("Do you want to exit from application?",
                shadowOf(answerExitDialog(main, 1)).getTitle().toString());
        assertFalse(main.isFinishing());
        answerExitDialog(main, 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void viewLogShowsTheSavedLogAndGoesBack() throws Exception {
        // A known one-line log is written before the screen opens, because the viewer reads the
        // file only when it is created.
        File log = new File(ApplicationConfiguration.LOG_FILE_LOCATION);
        log.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(log);
        writer.write("<tests_log app_version=\"1.0\"/>");
        writer.close();

        NookTestActivity main = start();
        click(main, R.id.btnViewLog);
        // Opening the viewer finishes the main screen. Back to main then starts a new main
        // activity instead of returning to the old one.
        assertTrue(main.isFinishing());
        Activity viewer = next(main);
        assertTrue(viewer instanceof LogViewerActivity);
        assertEquals("<tests_log app_version=\"1.0\"/>", ((TextView) viewer.findViewById(R.id.txtLog)).getText().toString());

        click(viewer, R.id.btnBackToMain);
        assertTrue(viewer.isFinishing());
        assertTrue(next(viewer) instanceof NookTestActivity);
    }

    @Test
    public void viewLogSaysWhenThereIsNoLogOrAnEmptyOne() throws Exception {
        File log = new File(ApplicationConfiguration.LOG_FILE_LOCATION);
        // Deleting the file tests the missing-log branch, and a newly created zero-length file
        // then tests the empty one. Each case needs a new viewer, because the text is read in
        // onCreate.
        log.delete();
        Activity viewer = Robolectric.buildActivity(LogViewerActivity.class).setup().get();
        assertEquals("No log has been saved yet.", ((TextView) viewer.findViewById(R.id.txtLog)).getText().toString());

        log.getParentFile().mkdirs();
        log.createNewFile();
        viewer = Robolectric.buildActivity(LogViewerActivity.class).setup().get();
        assertEquals("The log is empty.", ((TextView) viewer.findViewById(R.id.txtLog)).getText().toString());
    }
}
