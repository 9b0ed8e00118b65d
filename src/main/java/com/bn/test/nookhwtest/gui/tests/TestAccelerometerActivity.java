/*
 * Passes once the screen orientation has changed twice, counted across the activity being
 * recreated for each rotation. Each onCreate compares the current display rotation with the one
 * saved by the previous instance and increments the rotation count when they differ. Once the
 * count exceeds one, the test finishes as passed. The count, the retry count and the start time
 * survive recreation through the saved instance state. The first Skip/Failed press offers a retry
 * that resets the count, and a second press records a failure.
 */
package com.bn.test.nookhwtest.gui.tests;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.TestUserPromptsResponses;
import com.bn.test.nookhwtest.utils.androidlogger.LoggerUtil;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;

import java.util.ArrayList;

public class TestAccelerometerActivity extends TestActivity implements ITestDetailsLoggable, ITestFinishable {

    private LinearLayout mMainLinearLayout;
    TextView mTxtLog;
    private int mDeviceOrientation;                 //actual display orientation
    /**
     * Rotation the previous instance saw, read back from the "mDeviceOrientation" key; on a fresh
     * start it is the launch rotation, so the first create never counts.
     */
    private int mDeviceOrientationPrevValue;        //previous orientation that was
    private int mRotateCounts = 0;                  //rotations count
    /**
     * Recorded only as a start parameter; the finish check in onCreate uses its own threshold of
     * more than one.
     */
    private int mStartParamRotatesCount = 2;        //default orientation counts that is required to be true test passed

    /**
     * Reset to true on every create and by initTest, so a recreated screen offers the retry prompt
     * again.
     */
    private boolean mIsFirstFail;

    private ArrayList<TestLogSingleTest> mTestInfos = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accelerometer_test);
        mMainLinearLayout = (LinearLayout)findViewById(R.id.main);

        // Restoring inside onCreate puts the counters in place before the rotation check below
        // runs.
        if (savedInstanceState != null) {
            super.onRestoreInstanceState(savedInstanceState);
            mDeviceOrientationPrevValue = savedInstanceState.getInt("mDeviceOrientation");
            mRotateCounts = savedInstanceState.getInt("mRotateCounts");
            mRetriesCount = savedInstanceState.getInt("mRetriesCount");
            mStartTime = savedInstanceState.getLong("mStartTime");

        } else {
            mDeviceOrientationPrevValue = getScrOrientation();
            // Only a fresh start sets the start time; recreated instances keep the restored one.
            initTestStartTime();
        }

        mIsFirstFail = true;

        ((TextView)findViewById(R.id.txtTitle)).setText(R.string.accelerometer_title);
        mTxtLog = (TextView)findViewById(R.id.txtLog);
        mTxtLog.setTextColor(0xFFFFA812);
        mTxtLog.setText(R.string.accelerometer_landscape);

        //get test information bundle and initialize test information structures
        Intent startedByIntent = getIntent();
        mTestInfos =  TestLogSingleTest.getTestInfoArrayList(startedByIntent);

        btnRetry.setVisibility(View.GONE);

        //In a log file, show initial information about all enabled test cases.
        String testsDescr = "";

        for (TestLogSingleTest testInfo : mTestInfos) {
            if (testInfo.isEnabled())
                testsDescr += testInfo.toString() + "\n";
        }
        LoggerUtil.logi(testsDescr);


        mDeviceOrientation = getScrOrientation();
        // Only rotations 0, 90 and 270 are counted, so turning to 180 adds nothing. Example:
        // launched at 0 and turned to 90, prev is 0 and current is 90, so the count becomes 1;
        // turned back to 0, prev is 90 and the count becomes 2.
        if ((mDeviceOrientation == Surface.ROTATION_0) && (mDeviceOrientation != mDeviceOrientationPrevValue)) {     //Portrait orientation
            mTxtLog.setText(R.string.accelerometer_portrait_now);
            mRotateCounts++;
        } else if ((mDeviceOrientation == Surface.ROTATION_90) && (mDeviceOrientation != mDeviceOrientationPrevValue)) {     //Landscape orientation left up
            mTxtLog.setText(R.string.accelerometer_left_landscape);
            mRotateCounts++;
        } else if ((mDeviceOrientation == Surface.ROTATION_270) && (mDeviceOrientation != mDeviceOrientationPrevValue)) {     //Landscape orientation right up
            mTxtLog.setText(R.string.accelerometer_right_landscape);
            mRotateCounts++;
        }

        // Continuing the example, a count of 2 ends the test as passed from inside onCreate.
        if (mRotateCounts > 1) {
            finishTestWithParams(true, ApplicationConfiguration.TEST_ACCELEROMETER, TestAccelerometerActivity.this);
        }

        // Binds the buttons of this layout; the base onCreate bound those of its own layout.
        super.initTestControls();
        initTestControlListeners();
    }


    /******************* implementation of ITestDetailsLoggable ********************************************/
    @Override
    public void initStartParams() {
        // A new record on each call, so repeated calls do not pile up parameters.
        mTestUserPromptsResponses = new TestUserPromptsResponses();

        //save some start parameters
        mTestUserPromptsResponses.addStartParam(1, "currentDeviceOrientation", "" + mDeviceOrientation);
        mTestUserPromptsResponses.addStartParam(2, "defaultRotatesCount", "" + mStartParamRotatesCount);
    }

    @Override
    public void setUserResponses() {
        // Rebuilds the record first, so the response below lands on the fresh object that
        // finishTest reads.
        initStartParams();

        //here user responses also available
        mTestUserPromptsResponses.addUserResponse(1, "rotationsDone", "" + mRotateCounts);
    }

    /******************* End of ITestDetailsLoggable implementation ****************************************/

    private void initTest() {
        mIsFirstFail = true;

        // The saved previous orientation is kept, so the next rotation after a retry counts as the
        // first.
        mRotateCounts = 0;

        btnSkipFailed.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.GONE);

        mTxtLog.setTextColor(0xFFFFA812);
        mTxtLog.setText(R.string.accelerometer_landscape);
    }

    /*
    * implement ITestFinishable interface
    * */
    public void finishTestWithParams(Boolean isTestSuccessful, int TestIndex, TestActivity activity) {
        setUserResponses();
        finishTest(mTestInfos, TestIndex, activity, isTestSuccessful);
    }

    //*******************************  Controls action listeners *****************************************************//
    public void initTestControlListeners() {
        btnSkipFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first press only prompts and reveals Retry; the test keeps running.
                if (mIsFirstFail) {         //If there is first fail notify user accordingly
                    mTxtLog.setText(R.string.usb_retry);
                    btnRetry.setVisibility(View.VISIBLE);

                    mIsFirstFail = false;
                } else {
                    // The second press without an intervening retry ends the test as failed.
                    finishTestWithParams(false, ApplicationConfiguration.TEST_ACCELEROMETER, TestAccelerometerActivity.this);  //btnSkipFailed is clicked
                }
            }
        });

        btnAbort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                abortAllTests(TestAccelerometerActivity.this);
            }
        });

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initTest();
                // The retry count is saved in the instance state and passed on through finishTest.
                mRetriesCount++;
            }
        });
    }


    /**
     * @return current display orientation
     */
    public int getScrOrientation() {

        Display getOrient = getWindowManager().getDefaultDisplay();

        // Returns a Surface.ROTATION_* value, the same constants onCreate compares against.
        int orientation = getOrient.getOrientation();

        LoggerUtil.logi("ORIENTATION is " + orientation);
        /*
        * Portrait = 0
        * Landscape left up = 1
        * Landscape right up = 3
        * */

        return orientation;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the key that the next instance reads as its previous orientation.
        outState.putInt("mDeviceOrientation", mDeviceOrientation);
        outState.putInt("mRotateCounts", mRotateCounts);
        outState.putLong("mStartTime", mStartTime);
        outState.putInt("mRetriesCount", mRetriesCount);
        super.onSaveInstanceState(outState);

        LoggerUtil.logi("mDeviceOrientation" + mDeviceOrientation);
        LoggerUtil.logi("mRotateCounts" + mRotateCounts);
    }
}
