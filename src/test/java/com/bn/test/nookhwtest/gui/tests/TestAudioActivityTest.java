/*
 * Drives the audio test screen under Robolectric. Each test first registers the raw sound with the
 * shadow media player, then builds the activity through its full start-up. It then presses the
 * on-screen buttons and checks three things: whether the player is playing, the restart button's
 * label and the recorded result. The restart button reads PASS while the sound plays and RETRY
 * once a skip has paused it. The screen finishes only after a second pass (speakers, then
 * headphones) or a second skip.
 */
package com.bn.test.nookhwtest.gui.tests;

import static com.bn.test.nookhwtest.support.Screens.click;
import static com.bn.test.nookhwtest.support.Screens.finishedTest;
import static com.bn.test.nookhwtest.support.Screens.testIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TestAudioActivityTest {

    private ActivityController<TestAudioActivity> controller;
    private TestAudioActivity audio;

    /** Gives the host's media player the sound's details, as a device's decoder would. */
    public static void mediaInfoForTheSound() {
        // MediaInfo(500, 0) gives the sound a 500 ms duration and no preparation delay. setUp
        // calls this before building the activity, so the info already exists when the player is
        // handed this URI.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.bn.test.nookhwtest/" + R.raw.test),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Before
    public void setUp() {
        ApplicationConfiguration.setDefaultValue();
        mediaInfoForTheSound();
        // setup() runs create, start, resume and makes the window visible, so the first test can
        // see the sound already playing before any click.
        controller = Robolectric.buildActivity(TestAudioActivity.class, testIntent(TestAudioActivity.class, "Audio", ApplicationConfiguration.TEST_AUDIO)).setup();
        audio = controller.get();
    }

    private boolean playing() {
        return audio.mMediaPlayer.isPlaying();
    }

    private String button() {
        return ((Button) audio.findViewById(R.id.btn_restart_test)).getText().toString();
    }

    @Test
    public void passForSpeakersThenHeadphonesPasses() {
        assertTrue(playing());
        assertEquals("PASS", button());
        click(audio, R.id.btn_restart_test);
        assertEquals(audio.getString(R.string.audio_headphones),
                ((TextView) audio.findViewById(R.id.txtInstruction)).getText().toString());
        assertTrue(playing());
        // After the speaker pass nothing has been started yet; a second pass, asked for with the
        // headphones instruction, is still needed.
        assertEquals(null, shadowOf(audio).getNextStartedActivity());
        click(audio, R.id.btn_restart_test);
        TestLogSingleTest result = finishedTest(audio);
        assertTrue(result.isPassed());
        // The second recorded response holds "true" once both passes are given.
        assertEquals("true", result.getAllUserResponses().get(1).getResponseValue());
    }

    @Test
    public void skipPausesAndOffersRetrySecondSkipFails() {
        click(audio, R.id.btn_skip_failed);
        assertFalse(playing());
        assertEquals("RETRY", button());
        click(audio, R.id.btn_restart_test);
        assertTrue(playing());
        assertEquals("PASS", button());
        click(audio, R.id.btn_skip_failed);
        assertEquals(null, shadowOf(audio).getNextStartedActivity());
        click(audio, R.id.btn_skip_failed);
        TestLogSingleTest result = finishedTest(audio);
        assertFalse(result.isPassed());
        // The restart click between the first skip and the last two is counted, giving a retry
        // count of 1.
        assertEquals(1, result.getRetryInfo());
    }

    @Test
    public void theSoundPlaysAgainAfterThePauseAndThePlayerIsReleasedAtTheEnd() {
        // A pause and resume come first, so the restart click shows that playback can begin again
        // after the activity was paused.
        controller.pause().resume();
        click(audio, R.id.btn_restart_test);
        assertTrue(playing());
        MediaPlayer player = audio.mMediaPlayer;
        // The player reference is kept before teardown so it can still be inspected afterwards;
        // END is the state MediaPlayer.release() leaves a player in.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
