/*
 * Exercises the brightness screen, whose slider sets the window's screenBrightness and whose pass
 * button becomes enabled only after the slider has swung up and then far enough down. slide turns
 * slider values into x positions on the track and drags between them, so the tests can speak in
 * slider values. The tests also check that an earlier move still counts after the activity is
 * recreated. A first skip only asks for confirmation and offers retry; the second skip fails the
 * test.
 */
package com.bn.test.nookhwtest.gui.tests;

import static com.bn.test.nookhwtest.support.Screens.click;
import static com.bn.test.nookhwtest.support.Screens.drag;
import static com.bn.test.nookhwtest.support.Screens.finishedTest;
import static com.bn.test.nookhwtest.support.Screens.testIntent;
import static com.bn.test.nookhwtest.support.Screens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TestBrightnessActivityTest {

    private ActivityController<TestBrightnessActivity> controller;
    private Activity brightness;
    private SeekBar seek;

    @Before
    public void setUp() {
        ApplicationConfiguration.setDefaultValue();
        controller = Robolectric.buildActivity(TestBrightnessActivity.class, testIntent(TestBrightnessActivity.class, "Brightness", ApplicationConfiguration.TEST_BRIGHTNESS)).setup();
        brightness = controller.get();
        seek = (SeekBar) brightness.findViewById(R.id.seek);
    }

    /** A finger on the slider's thumb at one value, moved to another. */
    private void slide(int from, int to) {
        // Usable track width is the view width minus both paddings. A value v sits at paddingLeft
        // + track * v / max; for example, with a 200-pixel track and a max of 100, value 61 lands
        // 122 pixels right of the left padding.
        float track = seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight();
        // track is a float, so the products keep their fractions and the drag lands on the
        // intended value instead of being truncated by integer division.
        drag(brightness, seek, seek.getPaddingLeft() + track * from / seek.getMax(), seek.getPaddingLeft() + track * to / seek.getMax());
    }

    private float windowBrightness() {
        return brightness.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void swingingTheSliderThereAndBackEnablesPass() {
        // Start value 50 gives a window brightness of 0.5.
        assertEquals(50, seek.getProgress());
        assertEquals(0.5f, windowBrightness(), 0.001f);
        slide(50, 61);
        assertEquals(0.61f, windowBrightness(), 0.001f);
        // Moving up to 61 alone does not enable pass.
        assertFalse(brightness.findViewById(R.id.btnPass).isEnabled());
        slide(61, 51);
        // Coming back only to 51 still leaves pass disabled; the swing has to go further down.
        assertFalse(brightness.findViewById(R.id.btnPass).isEnabled());
        slide(51, 5);
        // At value 5 the window reads 0.1, not 0.05, so low slider values are not a plain progress
        // / 100.
        assertEquals(0.1f, windowBrightness(), 0.001f);
        assertTrue(brightness.findViewById(R.id.btnPass).isEnabled());
        click(brightness, R.id.btnPass);
        TestLogSingleTest result = finishedTest(brightness);
        assertTrue(result.isPassed());
        // After the three drags made here the first recorded response is the string "3".
        assertEquals("3", result.getAllUserResponses().get(0).getResponseValue());
    }

    @Test
    public void theSliderStillCountsAfterTheScreenIsRecreated() {
        slide(50, 61);
        // recreate() destroys and rebuilds the activity, so the slider must be looked up again;
        // the earlier move to 61 still counts toward enabling pass.
        brightness = controller.recreate().get();
        seek = (SeekBar) brightness.findViewById(R.id.seek);
        slide(61, 30);
        assertEquals(0.3f, windowBrightness(), 0.001f);
        click(brightness, R.id.btnPass);
        assertTrue(finishedTest(brightness).isPassed());
    }

    @Test
    public void firstSkipAsksAndOffersRetrySecondSkipFails() {
        click(brightness, R.id.btn_skip_failed);
        assertEquals("Are you sure? May be you want to retry the test?",
                ((TextView) brightness.findViewById(R.id.txtInstruction)).getText().toString());
        assertTrue(visible(brightness, R.id.btn_restart_test));
        // After the first skip nothing is started; only the second skip finishes the test.
        assertEquals(null, shadowOf(brightness).getNextStartedActivity());
        click(brightness, R.id.btn_skip_failed);
        assertFalse(finishedTest(brightness).isPassed());
    }
}
