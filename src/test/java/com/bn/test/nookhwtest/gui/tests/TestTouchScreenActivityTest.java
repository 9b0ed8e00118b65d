/*
 * Drives the touch screen test by replaying finger strokes as MotionEvents through the activity's
 * window. Each point is offset by the drawing view's position, so the points in PATH are relative
 * to that view. Tracing the whole path twice passes, and the intent then started opens a results
 * screen listing the test as passed. Leaving the path, or starting too far right, fails the
 * stroke: it hides the drawing view and offers restart. Restart starts over and counts one retry.
 */
package com.bn.test.nookhwtest.gui.tests;

import static com.bn.test.nookhwtest.support.Screens.click;
import static com.bn.test.nookhwtest.support.Screens.finishedTest;
import static com.bn.test.nookhwtest.support.Screens.idle;
import static com.bn.test.nookhwtest.support.Screens.startTest;
import static com.bn.test.nookhwtest.support.Screens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.gui.main.TestResultsActivity;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TestTouchScreenActivityTest {

    /** The snake through the five bands' gates, from the top-left start to the bottom-right finish. */
    private static final float[][] PATH = {
            {30, 50}, {540, 50}, {540, 105}, {540, 150}, {50, 150}, {50, 205}, {50, 250}, {540, 250},
            {540, 305}, {540, 350}, {50, 350}, {50, 405}, {50, 450}, {550, 450}};

    private Activity touch;

    @Before
    public void setUp() {
        ApplicationConfiguration.setDefaultValue();
        touch = startTest(TestTouchScreenActivity.class, "Touch Screen", ApplicationConfiguration.TEST_TOUCH_SCREEN);
    }

    private View drawingView() {
        // The drawing view is found as the child of the drawing layer whose class simple name is
        // MyView.
        return child("MyView");
    }

    /** A finger's stroke through the activity's window, at the drawing view's place in it. */
    private void stroke(float[]... points) {
        // idle() runs before and after the stroke, so work queued ahead of the events, and work
        // they cause, has finished.
        idle();
        int[] at = new int[2];
        // getLocationInWindow gives the view's top-left corner in window coordinates, the same
        // space dispatchTouchEvent on the activity uses.
        drawingView().getLocationInWindow(at);
        // All events share one down time and are 10 ms apart; for example, the third point has
        // event time down + 20.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is DOWN, the last UP and every one between MOVE; a two-point stroke
            // is just DOWN then UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            touch.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, at[0] + points[i][0], at[1] + points[i][1], 0));
        }
        idle();
    }

    private View child(String simpleName) {
        LinearLayout layer = (LinearLayout) touch.findViewById(R.id.drawing_layer);
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (layer.getChildAt(i).getClass().getSimpleName().equals(simpleName)) {
                return layer.getChildAt(i);
            }
        }
        // Fails the test if the drawing layer has no child of that class.
        throw new AssertionError("no " + simpleName);
    }

    private String title() {
        // The first TextView child of the drawing layer carries the title text.
        return ((TextView) child("TextView")).getText().toString();
    }

    @Test
    public void tracingThePathTwicePasses() {
        // The control layout is a direct child of the drawing layer.
        assertTrue(touch.findViewById(R.id.test_control_layout).getParent() == touch.findViewById(R.id.drawing_layer));
        stroke(PATH);
        // One full trace is not enough; nothing has been started after it.
        assertEquals(null, shadowOf(touch).getNextStartedActivity());
        stroke(PATH);
        // peekNextStartedActivity leaves the intent in place, unlike getNextStartedActivity, so it
        // is still there for the results check below.
        Intent toResults = shadowOf(touch).peekNextStartedActivity();
        TestLogSingleTest result = finishedTest(touch);
        assertTrue(result.isPassed());
        // The tenth response names block 10 after two traces of the five bands.
        assertEquals("Passed block 10", result.getAllUserResponses().get(9).getResponseName());
        assertEquals("true", result.getAllUserResponses().get(9).getResponseValue());

        // The captured intent opens the results screen, whose first row describes this test.
        Activity results = Robolectric.buildActivity(TestResultsActivity.class, toResults).setup().get();
        LinearLayout row = (LinearLayout) ((LinearLayout) results.findViewById(R.id.main2)).getChildAt(0);
        assertEquals("\tTouch Screen", ((TextView) row.getChildAt(1)).getText().toString());
        // The row's image was loaded from the ok drawable for the passed test.
        assertEquals(R.drawable.ok, shadowOf(((ImageView) row.getChildAt(0)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aDriftIntoTheLastBandsGateKeepsTheStroke() {
        // The stroke is PATH with two more points added after the finish.
        float[][] drift = Arrays.copyOf(PATH, PATH.length + 2);
        // After the finish the finger drifts to x 560, y 399.5 and back to y 450; this must not
        // fail the stroke.
        drift[PATH.length] = new float[] {560, 399.5f};
        drift[PATH.length + 1] = new float[] {560, 450};
        stroke(drift);
        // No restart is shown, so the drifting stroke was not failed, and one more trace passes.
        assertFalse(visible(touch, R.id.btn_restart_test));
        stroke(PATH);
        assertTrue(finishedTest(touch).isPassed());
    }

    @Test
    public void leavingThePathFailsAndRetryStartsOver() {
        // Going straight from the start to (300, 150) cuts across the bands instead of following
        // the path.
        stroke(new float[] {30, 50}, new float[] {300, 150});
        assertTrue(visible(touch, R.id.btn_restart_test));
        assertEquals(touch.getString(R.string.touch_screen_failed), title());
        // On failure the drawing view is set to GONE.
        assertEquals(View.GONE, drawingView().getVisibility());

        click(touch, R.id.btn_restart_test);
        assertFalse(visible(touch, R.id.btn_restart_test));
        assertEquals(touch.getString(R.string.touch_screen_complete), title());
        stroke(PATH);
        stroke(PATH);
        TestLogSingleTest result = finishedTest(touch);
        assertTrue(result.isPassed());
        assertEquals(1, result.getRetryInfo());
    }

    @Test
    public void startingTooFarRightFailsAndSkipRecordsAFailure() {
        // A stroke that starts at x 200 instead of near the left edge fails at once.
        stroke(new float[] {200, 50}, new float[] {300, 50});
        assertTrue(visible(touch, R.id.btn_restart_test));
        assertEquals(touch.getString(R.string.touch_screen_failed), title());
        click(touch, R.id.btn_skip_failed);
        assertFalse(finishedTest(touch).isPassed());
    }
}
