/*
 * Tests the Wi-Fi screen end to end under Robolectric. Each test sets the HTTP proxy properties,
 * puts the shadowed Wi-Fi into a chosen state and starts the screen with the intent the results
 * screen would send. It then drives the main looper until the screen's background work shows on
 * screen, and reads the verdict the screen hands on when it starts the next screen. The first test
 * starts with Wi-Fi off and expects a pass, with Wi-Fi off again at the end. The second aims the
 * proxy at a dead port and expects the tenth retry to fail the test.
 */
package com.bn.test.nookhwtest.gui.tests;

import static com.bn.test.nookhwtest.support.Screens.click;
import static com.bn.test.nookhwtest.support.Screens.finishedTest;
import static com.bn.test.nookhwtest.support.Screens.testIntent;
import static com.bn.test.nookhwtest.support.Screens.idleUntil;
import static com.bn.test.nookhwtest.support.Screens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** The code reads a fixed URL; Java's proxy properties point it at a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class TestWiFiActivityTest {

    /**
     * The application's WifiManager, which Robolectric shadows, so setWifiEnabled and
     * setConnectionInfo change only simulated state that the screen then reads.
     */
    private WifiManager wifi;
    /**
     * Set by start(); it stays null in a test that never starts the screen, which is why tearDown
     * checks it.
     */
    private ActivityController<TestWiFiActivity> controller;

    @Before
    public void setUp() {
        ApplicationConfiguration.setDefaultValue();
        wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    @After
    public void tearDown() {
        // Pausing the started screen runs its pause step before the next test begins.
        if (controller != null) {
            controller.pause();
        }
        // System properties are process-wide, so both are cleared to keep a later test's HTTP
        // reads from going to this test's port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Properties hold strings, so a port such as 54321 is stored as "54321".
        System.setProperty("http.proxyPort", "" + port);
    }

    private Activity start() {
        // setup() runs create, start and resume; the intent carries one enabled test named "WiFi"
        // with the TEST_WIFI id.
        controller = Robolectric.buildActivity(TestWiFiActivity.class, testIntent(TestWiFiActivity.class, "WiFi", ApplicationConfiguration.TEST_WIFI)).setup();
        return controller.get();
    }

    @Test
    public void wifiOffIsTurnedOnAndReadingTheTestUrlPasses() throws Exception {
        final List<String> requests = new ArrayList<String>();
        // Port 0 lets the system choose a free port, with a backlog of 5; it binds only to
        // loopback, which is the proxy host.
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // Serves every request until closed: a Wi-Fi screen that an earlier test aborted may still
        // make its one read.
        Thread serving = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket client = server.accept()) {
                    String requestLine = new BufferedReader(new InputStreamReader(client.getInputStream())).readLine();
                    // Each entry records whether Wi-Fi was on when the request arrived, so the
                    // assertion proves the read came after Wi-Fi was turned on.
                    requests.add(requestLine + " wifi " + wifi.isWifiEnabled());
                    // An HTTP/1.0 reply, whose body ends when try-with-resources closes the
                    // socket.
                    client.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Type: text/html\r\n\r\n<html>ok</html>".getBytes("UTF-8"));
                } catch (Exception e) {
                    // Closing the server in the finally block makes accept throw; that exception
                    // is recorded, and the loop then sees the closed socket and ends.
                    requests.add(e.toString());
                }
            }
        });
        serving.start();
        try {
            proxyTo(server.getLocalPort());
            // Wi-Fi starts off, so the screen has to turn it on itself.
            wifi.setWifiEnabled(false);
            final Activity wifiTest = start();
            final TextView info = (TextView) wifiTest.findViewById(R.id.txtTestInfo);
            // Once the screen turns Wi-Fi on, the device joins a network.
            idleUntil(() -> info.getText().toString().equals(wifiTest.getString(R.string.wifi_trying_to_turn_on)), 10000);
            // The shadowed connection info with SSID "TestNet" is what the screen reads as the
            // joined network.
            WifiInfo network = ShadowWifiInfo.newInstance();
            shadowOf(network).setSSID("TestNet");
            shadowOf(wifi).setConnectionInfo(network);
            // The screen starting another activity marks its end. idleUntil also returns after 60
            // s, in which case the asserts below report the failure.
            idleUntil(() -> shadowOf(wifiTest).peekNextStartedActivity() != null, 60000);
            assertTrue(info.getText().toString(), info.getText().toString().startsWith("Wi-Fi: \"TestNet\""));
            assertTrue(requests.toString(), requests.contains("GET http://google.com HTTP/1.1 wifi true"));
            TestLogSingleTest result = finishedTest(wifiTest);
            assertTrue(result.isPassed());
            // A first user response of "true" records the pass.
            assertEquals("true", result.getAllUserResponses().get(0).getResponseValue());
            assertFalse(wifi.isWifiEnabled());
        } finally {
            server.close();
        }
    }

    @Test
    public void failedReadsOfferRetryAndTheTenthRetryFails() throws Exception {
        // Binding and then closing yields a port with no listener, so every proxied read is
        // refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        proxyTo(closed.getLocalPort());
        // Wi-Fi is already on, so the screen moves straight to the read.
        wifi.setWifiEnabled(true);
        final Activity wifiTest = start();
        idleUntil(() -> visible(wifiTest, R.id.btn_restart_test), 30000);
        assertTrue(visible(wifiTest, R.id.btn_restart_test));
        assertTrue(((TextView) wifiTest.findViewById(R.id.txtTestInfo)).getText().toString().startsWith("Unable to read http://google.com over "));

        // Nine retries (1 through 9). Each click raises the shown counter, for example to "Fails
        // Counter: 3", and fails again without the screen finishing.
        for (int retry = 1; retry < 10; retry++) {
            click(wifiTest, R.id.btn_restart_test);
            assertEquals("Fails Counter: " + retry, ((TextView) wifiTest.findViewById(R.id.txtCounter)).getText().toString());
            idleUntil(() -> visible(wifiTest, R.id.btn_restart_test), 30000);
            assertEquals(null, shadowOf(wifiTest).getNextStartedActivity());
        }
        // The tenth click ends the test as failed.
        click(wifiTest, R.id.btn_restart_test);
        TestLogSingleTest result = finishedTest(wifiTest);
        assertFalse(result.isPassed());
        assertEquals("false", result.getAllUserResponses().get(0).getResponseValue());
    }
}
