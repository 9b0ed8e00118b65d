/*
 * Drives the hardware key test by dispatching key-down events to the activity. Each key, in the
 * expected order, must be pressed three times; every key has its own counter label, and the
 * instruction names the next key. A press that does not match the expected key shows a fail view
 * and offers restart, which resets the counters to the first key. With the model set to GOSSAMER
 * the keys change and a fourth key is required. The tests also check that progress survives
 * recreation and that only the third press of the last key finishes the test.
 */
package com.bn.test.nookhwtest.gui.tests;

import static com.bn.test.nookhwtest.support.Screens.click;
import static com.bn.test.nookhwtest.support.Screens.finishedTest;
import static com.bn.test.nookhwtest.support.Screens.startTest;
import static com.bn.test.nookhwtest.support.Screens.testIntent;
import static com.bn.test.nookhwtest.support.Screens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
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
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class TestButtonsActivityTest {

    @Before
    public void setUp() {
        ApplicationConfiguration.setDefaultValue();
    }

    private Activity start() {
        return startTest(TestButtonsActivity.class, "Buttons", ApplicationConfiguration.TEST_BUTTONS);
    }

    private static void press(Activity buttons, int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            // Only ACTION_DOWN events are sent, with no matching key-up, so each press is counted
            // on key-down.
            buttons.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        }
    }

    private static String text(Activity buttons, int id) {
        return ((TextView) buttons.findViewById(id)).getText().toString();
    }

    @Test
    public void eachKeyThreeTimesInOrderPasses() {
        Activity buttons = start();
        press(buttons, KeyEvent.KEYCODE_VOLUME_UP, 2);
        // Two presses leave the counter at 2/3 and the step unchanged.
        assertEquals("Volume Up pressed: 2/3", text(buttons, R.id.txtVolumeUp));
        press(buttons, KeyEvent.KEYCODE_VOLUME_UP, 1);
        // The third press completes Volume Up: its OK image shows and the instruction moves on to
        // Volume Down.
        assertTrue(visible(buttons, R.id.imgIsUp));
        assertEquals("Press three times: Volume Down", text(buttons, R.id.txtInstruction));
        press(buttons, KeyEvent.KEYCODE_VOLUME_DOWN, 3);
        assertEquals("Volume Down pressed: 3/3", text(buttons, R.id.txtVolumeDown));
        // Two presses of the third key are not enough; the third press below finishes the test.
        press(buttons, KeyEvent.KEYCODE_PICTSYMBOLS, 2);
        assertEquals(null, shadowOf(buttons).getNextStartedActivity());
        press(buttons, KeyEvent.KEYCODE_PICTSYMBOLS, 1);
        TestLogSingleTest result = finishedTest(buttons);
        assertTrue(result.isPassed());
        // The third response is the third key's count.
        assertEquals("NookClickedTimes", result.getAllUserResponses().get(2).getResponseName());
        assertEquals("3", result.getAllUserResponses().get(2).getResponseValue());
    }

    @Test
    public void aRecreatedScreenGoesOnFromTheStepReached() {
        // Built through a controller rather than startTest so the activity can be recreated
        // part-way through.
        ActivityController<TestButtonsActivity> controller = Robolectric.buildActivity(TestButtonsActivity.class,
                testIntent(TestButtonsActivity.class, "Buttons", ApplicationConfiguration.TEST_BUTTONS)).setup();
        press(controller.get(), KeyEvent.KEYCODE_VOLUME_UP, 3);
        // After recreate() the step already reached, Volume Down, must be restored together with
        // the Up OK image.
        Activity buttons = controller.recreate().get();
        assertEquals("Press three times: Volume Down", text(buttons, R.id.txtInstruction));
        assertTrue(visible(buttons, R.id.imgIsUp));
        press(buttons, KeyEvent.KEYCODE_VOLUME_DOWN, 3);
        press(buttons, KeyEvent.KEYCODE_PICTSYMBOLS, 3);
        assertTrue(finishedTest(buttons).isPassed());
    }

    @Test
    public void gossamerModelAlsoNeedsTheRightDownKey() {
        // Setting the model switches the activity to its GOSSAMER key set; Robolectric resets
        // ShadowBuild between tests, so the other tests keep the default model.
        ShadowBuild.setModel(ApplicationConfiguration.GOSSAMER);
        Activity buttons = start();
        // On this model the first two keys are page up and page down instead of the volume keys.
        press(buttons, KeyEvent.KEYCODE_PAGE_UP, 3);
        press(buttons, KeyEvent.KEYCODE_PAGE_DOWN, 3);
        press(buttons, KeyEvent.KEYCODE_PICTSYMBOLS, 3);
        // After three keys this model still asks for a fourth, Right Down.
        assertEquals("Press three times: Right Down", text(buttons, R.id.txtInstruction));
        assertEquals(null, shadowOf(buttons).getNextStartedActivity());
        press(buttons, KeyEvent.KEYCODE_SWITCH_CHARSET, 3);
        assertTrue(finishedTest(buttons).isPassed());
    }

    @Test
    public void aWrongKeyShowsItsFailViewAndRetryStartsOver() {
        Activity buttons = start();
        press(buttons, KeyEvent.KEYCODE_VOLUME_UP, 3);
        // A fourth Volume Up while Volume Down is expected counts as a wrong key.
        press(buttons, KeyEvent.KEYCODE_VOLUME_UP, 1);
        assertTrue(visible(buttons, R.id.imgDownFail));
        assertTrue(visible(buttons, R.id.btn_restart_test));
        press(buttons, KeyEvent.KEYCODE_VOLUME_DOWN, 3);
        // While the fail view shows, further presses are not counted, so Volume Down stays at 0/3.
        assertEquals("Volume Down pressed: 0/3", text(buttons, R.id.txtVolumeDown));

        // Restart hides the fail view and sets the counters back to the first key.
        click(buttons, R.id.btn_restart_test);
        assertFalse(visible(buttons, R.id.imgDownFail));
        assertEquals("Volume Up pressed: 0/3", text(buttons, R.id.txtVolumeUp));
        press(buttons, KeyEvent.KEYCODE_VOLUME_UP, 3);
        press(buttons, KeyEvent.KEYCODE_VOLUME_DOWN, 3);
        // KEYCODE_BACK is accepted for the third key here, as PICTSYMBOLS is in the first test.
        press(buttons, KeyEvent.KEYCODE_BACK, 3);
        TestLogSingleTest result = finishedTest(buttons);
        assertTrue(result.isPassed());
        // The restart counts as one retry even though the test then passes.
        assertEquals(1, result.getRetryInfo());
    }
}
