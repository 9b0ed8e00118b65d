/*
 * Two-step audio check: a bundled sound plays, and the tester confirms hearing it on speakers and
 * then on headphones. mFailRes (0 or 1) and mSuccessRes (0 to 2) together hold the stage. The
 * shared restart button reads PASS normally and RETRY while a failure is pending. These counters,
 * the retries and the start time are saved across recreation, while a new player is created and
 * started on each create. Both endings stop playback and pass the result with the recorded
 * responses to finishTest.
 */
package com.bn.test.nookhwtest.gui.tests;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.gui.main.NookTestActivity;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.TestUserPromptsResponses;
import com.bn.test.nookhwtest.utils.androidlogger.LoggerUtil;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;

import java.util.ArrayList;

public class TestAudioActivity extends TestActivity implements ITestDetailsLoggable, ITestFinishable {
    LinearLayout mMainLayout;
    /**
     * Looks up the same view id as the base btnRetry, so text and visibility set here apply to the
     * button whose listener is set below.
     */
    Button mBtnRestartTest;
    /**
     * Same view as the base btnSkipFailed, which carries the listener.
     */
    Button mBtnSkipFailed;
    Button mBtnAbortAll;
    TextView mTxtInstruction;

    MediaPlayer mMediaPlayer;

    /**
     * Number of PASS presses in the current round: 0 means the speakers stage and 1 the headphones
     * stage; the next press finishes the test.
     */
    private int mSuccessRes;
    /**
     * 1 while a failure waits for either RETRY or a second Skip/Failed press.
     */
    private int mFailRes;
    private ArrayList<TestLogSingleTest> mTestInfos = null;

    /**
     * Reported as user responses when the test ends; both are cleared on retry.
     */
    private boolean mIsHeadphonesPlayed = false;        //The parameters to handle user input
    private boolean mIsSpeakersPlayed = false;


    /**
     * Only logs headset plug broadcasts; it is registered in onResume and unregistered in onPause,
     * so those two calls must stay paired.
     */
    private BroadcastReceiver mHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                LoggerUtil.logi("*********************************** Headset *****************************");
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_test);
        mMainLayout =(LinearLayout)findViewById(R.id.main);


        Intent startedByIntent = getIntent();
        mTxtInstruction =(TextView)findViewById(R.id.txtInstruction);
        mTxtInstruction.setText(R.string.audio_speakers);

        mBtnAbortAll = (Button) findViewById(R.id.btn_abortall);
        mBtnRestartTest = (Button) findViewById(R.id.btn_restart_test);
        mBtnSkipFailed = (Button)findViewById(R.id.btn_skip_failed);


        // The sound starts on every create, including recreation, so a restored screen plays from
        // the beginning.
        mMediaPlayer = MediaPlayer.create(this, R.raw.test);
        mMediaPlayer.start();

        if (savedInstanceState != null) {
            super.onRestoreInstanceState(savedInstanceState);
            mSuccessRes = savedInstanceState.getInt("mSuccessRes");
            mFailRes = savedInstanceState.getInt("mFailRes");
            mRetriesCount = savedInstanceState.getInt("mRetriesCount");
            mStartTime = savedInstanceState.getLong("mStartTime");
        } else {
            mSuccessRes =0;
            mFailRes = 0;
            initTestStartTime();
        }

        //get test information bundle and initialize test information structures
        mTestInfos =  TestLogSingleTest.getTestInfoArrayList(startedByIntent);

        //In a log file, show initial information about all enabled test cases.
        String testsDescr = "";

        for (TestLogSingleTest testInfo : mTestInfos) {
            if (testInfo.isEnabled())
                testsDescr += testInfo.toString() + "\n";
        }
        LoggerUtil.logi(testsDescr);

        // Rebinds the base button fields to this layout before listeners are attached.
        super.initTestControls();
        initTestControlListeners();

        // This must come after initTestControls, which hides the Retry button. The button acts
        // as PASS, or as RETRY while a failure is pending; the restored stage picks the text.
        mBtnRestartTest.setVisibility(View.VISIBLE);
        mBtnRestartTest.setText(mFailRes == 1 ? "RETRY" : "PASS");
        mTxtInstruction.setText(mFailRes == 1 ? R.string.audio_failed : mSuccessRes == 1 ? R.string.audio_headphones : R.string.audio_speakers);
    }

    public void initTestControlListeners() {

        btnSkipFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The first failure only pauses playback and waits for RETRY or a second failure.
                if (mFailRes == 0) {
                    mTxtInstruction.setText(R.string.audio_failed);
                    mMediaPlayer.pause();
                    mBtnRestartTest.setVisibility(View.VISIBLE);
                    mBtnRestartTest.setText("RETRY");
                    mFailRes = 1;
                } else {
                    // A second failure in a row stops playback and records a failed test.
                    mMediaPlayer.stop();

                    finishTestWithParams(false, ApplicationConfiguration.TEST_AUDIO, TestAudioActivity.this);        //btnSkipFailed is clicked
                }
            }
        });

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // RETRY clears both stage counters and the response flags, then replays the sound
                // from near the start.
                if (mFailRes == 1) {
                    mSuccessRes =0;
                    mFailRes = 0;
                    mRetriesCount++;

                    mIsHeadphonesPlayed = false;        //to reset all
                    mIsSpeakersPlayed = false;

                    mTxtInstruction.setText(R.string.audio_restart);
                    mBtnRestartTest.setText("PASS");
                    // The position is in milliseconds, so this seeks to just after the beginning.
                    mMediaPlayer.seekTo(1);
                    mMediaPlayer.start();
                } else {

                    // PASS branch: reaching it means the tester confirmed the speakers stage.
                    mIsSpeakersPlayed = true;      //to add user input to test response

                    mTxtInstruction.setText(R.string.audio_headphones);
                    // Example: the first PASS (0) replays the sound for headphones and sets the
                    // stage to 1; the second PASS (1) stops playback and finishes as passed, and
                    // the increment still runs after the call returns.
                    switch (mSuccessRes) {

                        case 0: mMediaPlayer.pause();
                            mMediaPlayer.seekTo(1)   ;
                            mMediaPlayer.start();
                            break;
                        case 1:
                            mIsHeadphonesPlayed = true;

                            mMediaPlayer.pause();
                            mMediaPlayer.stop();            //to stop media player

                            finishTestWithParams(true, ApplicationConfiguration.TEST_AUDIO, TestAudioActivity.this);
                            break;
                    }
                    mSuccessRes++;
                }
            }
        });

        btnAbort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops playback before going to the main menu, which the base abortAllTests would
                // not do.
                mMediaPlayer.pause();
                mMediaPlayer.stop();

                Intent goToMain = new Intent();
                goToMain.setClass(TestAudioActivity.this, NookTestActivity.class);
                startActivity(goToMain);
                finish();};});
    }

    //here saving Instance updating on keystroke
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("mSuccessRes", mSuccessRes);
        outState.putInt("mFailRes", mFailRes);
        outState.putInt("mRetriesCount", mRetriesCount);
        outState.putLong("mStartTime", mStartTime);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(mHeadsetReceiver,
                new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    @Override
    public void onPause() {
        // Playing sound pauses whenever the screen leaves the foreground; PASS or RETRY plays it
        // again. A stopped player is left as it is.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        // Matches the registration in onResume.
        unregisterReceiver(mHeadsetReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Each creation makes its own player, so this screen's player is released with it.
        mMediaPlayer.release();
        super.onDestroy();
    }

    /******************* implementation of ITestDetailsLoggable ********************************************/
    @Override
    public void initStartParams() {
        mTestUserPromptsResponses = new TestUserPromptsResponses();

        //set some start parameters to TestLogSingleTest
        mTestUserPromptsResponses.addStartParam(1, "isSpeakersPlayed", "true");
        // Both start parameters are fixed at true; the actual outcome is recorded in the user
        // responses.
        mTestUserPromptsResponses.addStartParam(2, "isHeadphonesPlayed", "true");
    }

    @Override
    public void setUserResponses() {
        // Creates a fresh record before the responses are added, so finishTest reads only this
        // call's entries.
        initStartParams();

        //here user responses also available
        mTestUserPromptsResponses.addUserResponse(1, "isSpeakersPlayed", "" + mIsSpeakersPlayed);
        mTestUserPromptsResponses.addUserResponse(2, "isHeadphonesPlayed", "" + mIsHeadphonesPlayed);
    }

    /******************** implementation of ITestFinishable  ***********************************************/
    @Override
    public void finishTestWithParams(Boolean isTestSuccessful, int TestIndex, TestActivity activity) {
        setUserResponses();
        finishTest(mTestInfos, TestIndex, activity, isTestSuccessful);
    }
}
