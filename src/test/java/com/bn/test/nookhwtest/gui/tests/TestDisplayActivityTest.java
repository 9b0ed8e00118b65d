/*
 * Steps the display colour test by clicking the full-screen layout and reading its background.
 * Each click shows the next solid colour, and the pass and restart buttons appear only on one
 * further click after the last colour. Restart begins the sequence again from the first colour and
 * counts a retry. On the GOSSAMER model the backgrounds are four drawable images instead of
 * colours.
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
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class TestDisplayActivityTest {

    @Before
    public void setUp() {
        ApplicationConfiguration.setDefaultValue();
    }

    private Activity start() {
        return startTest(TestDisplayActivity.class, "Display", ApplicationConfiguration.TEST_DISPLAY_COLOURS);
    }

    private int tapColour(Activity display) {
        // Clicks first, then reads the colour that click produced; in the colour sequence the
        // backgrounds are ColorDrawables, so the cast holds.
        click(display, R.id.linear_layout);
        return ((ColorDrawable) display.findViewById(R.id.linear_layout).getBackground()).getColor();
    }

    @Test
    public void tapsStepThroughTheColoursThenPassPasses() {
        Activity display = start();
        // Pass is hidden before the first tap, and skip is hidden once the first colour shows.
        assertFalse(visible(display, R.id.btnPass));
        assertEquals(0xFFFF0000, tapColour(display));
        assertFalse(visible(display, R.id.btn_skip_failed));
        assertEquals(0xFF0000FF, tapColour(display));
        assertEquals(0xFF00FF00, tapColour(display));
        assertEquals(0xFF000000, tapColour(display));
        assertEquals(0xFFFFFFFF, tapColour(display));
        // Five colours shown and pass still hidden; the sixth tap ends the sequence.
        assertFalse(visible(display, R.id.btnPass));
        tapColour(display);
        assertTrue(visible(display, R.id.btnPass));
        assertTrue(visible(display, R.id.btn_restart_test));
        click(display, R.id.btnPass);
        assertTrue(finishedTest(display).isPassed());
    }

    @Test
    public void retryStartsTheColoursOverAndSkipFails() {
        Activity display = start();
        // Six taps run through all five colours and reveal the buttons.
        for (int i = 0; i < 6; i++) {
            tapColour(display);
        }
        click(display, R.id.btn_restart_test);
        assertFalse(visible(display, R.id.btnPass));
        // The first colour returns after restart, showing the sequence was reset.
        assertEquals(0xFFFF0000, tapColour(display));
        // Starting from 1, these five taps bring the total back to six, so the buttons show again
        // before skip is clicked.
        for (int i = 1; i < 6; i++) {
            tapColour(display);
        }
        click(display, R.id.btn_skip_failed);
        TestLogSingleTest result = finishedTest(display);
        assertFalse(result.isPassed());
        // The single restart is recorded as a retry.
        assertEquals(1, result.getRetryInfo());
    }

    @Test
    public void gossamerModelShowsTheImages() {
        ShadowBuild.setModel(ApplicationConfiguration.GOSSAMER);
        Activity display = start();
        View layout = display.findViewById(R.id.linear_layout);
        int[] images = {R.drawable.disp1, R.drawable.disp2, R.drawable.disp3, R.drawable.disp4};
        for (int image : images) {
            click(display, R.id.linear_layout);
            // getCreatedFromResId gives the drawable resource the background was loaded from, so
            // each click can be matched to its image in order.
            assertEquals(image, shadowOf(layout.getBackground()).getCreatedFromResId());
        }
        // A fifth click, after the four images, reveals pass.
        click(display, R.id.linear_layout);
        assertTrue(visible(display, R.id.btnPass));
    }
}
