/*
 * Screen for the ambient light sensor test, which is judged by the tester alone: Skip/Failed
 * records a failure and Abort returns to the main menu. onCreate takes the list of test entries
 * from the starting intent and logs the enabled ones. finishTestWithParams passes the same list
 * and the ALS index to the base finishTest, which marks the entry done and opens the results
 * screen.
 */
package com.bn.test.nookhwtest.gui.tests;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.androidlogger.LoggerUtil;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;

import java.util.ArrayList;

public class TestALSActivity extends TestActivity implements ITestDetailsLoggable, ITestFinishable {

    private ArrayList<TestLogSingleTest> mTestInfos = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Swaps out the layout that the base onCreate set, which is why initTestControls is called
        // again below.
        setContentView(R.layout.touch_screen_test);

        //get test information bundle and initialize test information structures
        Intent startedByIntent = getIntent();
        mTestInfos =  TestLogSingleTest.getTestInfoArrayList(startedByIntent);

        //In a log file, show initial information about all enabled test cases.
        String testsDescr = "";

        for (TestLogSingleTest testInfo : mTestInfos) {
            if (testInfo.isEnabled())
                testsDescr += testInfo.toString() + "\n";
        }
        LoggerUtil.logi(testsDescr);

        // Binds the button fields to the views of the layout just set; the listeners are attached
        // only after this.
        super.initTestControls();
        initTestControlListeners();
    }

    public void initTestControlListeners() {
        btnSkipFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishTestWithParams(false, ApplicationConfiguration.TEST_ALS, TestALSActivity.this);
            }
        });

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry is hidden by initTestControls and never shown here, so this only hides it
                // again.
                btnRetry.setVisibility(View.GONE);
            }
        });

        btnAbort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                abortAllTests(TestALSActivity.this);
            }
        });
    }

    /******************* implementation of ITestDetailsLoggable ********************************************/
    @Override
    public void initStartParams() {
        //there is no Start parameters
    }

    @Override
    public void setUserResponses() {
        //there is no user Input in this test
    }

    /******************** implementation of ITestFinishable  ***********************************************/

    @Override
    public void finishTestWithParams(Boolean isTestSuccessful, int TestIndex, TestActivity activity) {
        // Nothing in this class assigns mTestUserPromptsResponses, so the base field is handed to
        // finishTest as it stands.
        setUserResponses();
        finishTest(mTestInfos, TestIndex, activity, isTestSuccessful);
    }
}
