/*
 * Steps the USB and charging screen through four states: USB in, USB out, charger in, charger out.
 * battery writes the USB and AC flags to the file named by the BATTERY_STATE environment variable,
 * then sends a battery-changed broadcast; the screen advances on those values. The tests cover
 * three more cases: a UMS broadcast standing in for USB insertion, the charger step waiting while
 * the charger is still in, and skip offering a retry that starts over before a second skip fails.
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
import android.widget.TextView;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogUserResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class TestUSBChargingActivityTest {

    private Activity usb;

    @Before
    public void setUp() throws IOException {
        ApplicationConfiguration.setDefaultValue();
        // Runs before startTest, while usb is still null, so it only writes the file and the
        // screen starts with nothing connected.
        battery(false, false);
        usb = startTest(TestUSBChargingActivity.class, "USB/Charging", ApplicationConfiguration.TEST_USB);
    }

    /** Changes what the dumpsys stand-in reports, then sends the battery-changed broadcast. */
    private void battery(boolean usbPowered, boolean acPowered) throws IOException {
        // The file is overwritten, not appended to, so it holds only the latest pair of flags.
        try (FileWriter state = new FileWriter(System.getenv("BATTERY_STATE"))) {
            state.write("USB=" + usbPowered + "\nAC=" + acPowered + "\n");
        }
        // Skipped in setUp, where the activity does not exist yet.
        if (usb != null) {
            usb.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
            idle();
        }
    }

    private String instruction() {
        return ((TextView) usb.findViewById(R.id.txtInstruction)).getText().toString();
    }

    @Test
    public void usbInAndOutThenChargerInAndOutPassesOnce() throws IOException {
        assertEquals(usb.getString(R.string.usb_insert), instruction());
        battery(true, false);
        assertEquals(usb.getString(R.string.usb_remove), instruction());
        battery(false, false);
        assertEquals(usb.getString(R.string.usb_charging_insert), instruction());
        battery(false, true);
        assertEquals(usb.getString(R.string.usb_charging_remove), instruction());
        // After three of the four steps nothing has been started.
        assertEquals(null, shadowOf(usb).getNextStartedActivity());
        battery(false, false);
        TestLogSingleTest result = finishedTest(usb);
        assertTrue(result.isPassed());
        // Nothing else is started after the result, so the test finishes only once.
        assertEquals(null, shadowOf(usb).getNextStartedActivity());
        String[] responses = {"USB connected", "USB disconnected", "Charger connected", "Charger disconnected"};
        for (int i = 0; i < responses.length; i++) {
            assertEquals(responses[i], result.getAllUserResponses().get(i).getResponseValue());
        }
    }

    @Test
    public void theChargerStepWaitsForTheChargerToBeOut() throws IOException {
        battery(true, false);
        battery(false, false);
        battery(false, true);
        // Both flags true means the charger is still in, so the screen keeps asking for its
        // removal and does not finish.
        battery(true, true);
        assertEquals(null, shadowOf(usb).getNextStartedActivity());
        assertEquals(usb.getString(R.string.usb_charging_remove), instruction());
    }

    @Test
    public void umsBroadcastCountsAsUsbInserted() throws IOException {
        // ACTION_UMS_CONNECTED moves the screen past the insert step, just as a USB-powered
        // battery state does.
        usb.sendBroadcast(new Intent(Intent.ACTION_UMS_CONNECTED));
        idle();
        assertEquals(usb.getString(R.string.usb_remove), instruction());
        battery(false, false);
        battery(false, true);
        battery(false, false);
        TestLogUserResponse usbConnected = finishedTest(usb).getAllUserResponses().get(0);
        // The first response reads USB connected even though no battery state ever reported USB.
        assertEquals("USB connected", usbConnected.getResponseValue());
    }

    @Test
    public void firstSkipOffersRetryWhichStartsOverSecondSkipFails() throws IOException {
        battery(true, false);
        click(usb, R.id.btn_skip_failed);
        // The first skip only offers retry and shows the retry instruction.
        assertEquals(usb.getString(R.string.usb_retry), instruction());
        assertTrue(visible(usb, R.id.btn_restart_test));
        // A battery change while retry is offered does not move the step on.
        battery(false, false);
        assertEquals(usb.getString(R.string.usb_retry), instruction());

        click(usb, R.id.btn_restart_test);
        // Restart returns to the first step and hides the restart button.
        assertEquals(usb.getString(R.string.usb_insert), instruction());
        assertFalse(visible(usb, R.id.btn_restart_test));
        click(usb, R.id.btn_skip_failed);
        // After the restart the first skip again only warns; the second skip finishes the test as
        // failed.
        assertEquals(null, shadowOf(usb).getNextStartedActivity());
        click(usb, R.id.btn_skip_failed);
        assertFalse(finishedTest(usb).isPassed());
    }
}
