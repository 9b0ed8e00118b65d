package com.bn.test.nookhwtest.gui.tests;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.androidlogger.LoggerUtil;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;

import java.util.ArrayList;

/**
 * Reuses the touch screen layout. It finishes only through Skip/Fail, which is logged as failed,
 * or through Abort.
 */
public class TestProximityActivity extends TestActivity implements ITestDetailsLoggable, ITestFinishable {
	private ArrayList<TestLogSingleTest> mTestInfos = null; // parameters from previous activity

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.touch_screen_test); // Reusing Touch Screen layout

		// obtain passed parameters from previous class
		Intent myIntentThatStartedThisActivity = getIntent();
		// getting parameters passed to this test from the previous one
		mTestInfos = TestLogSingleTest.getTestInfoArrayList(myIntentThatStartedThisActivity);

		// dumping very initial data for the test
		String testsDescr = "";
		// Only enabled tests are logged. The list is read again from the intent on every create.
		for (TestLogSingleTest testInfo : mTestInfos){
			if (testInfo.isEnabled()){
				testsDescr += testInfo.toString() + "\n";
			}
		}
		LoggerUtil.logi(testsDescr);
		
		super.initTestControls(); // those methods should be called AFTER setting defaults
		initTestControlListeners();
	}
	

	public void initTestControlListeners() {
		btnSkipFailed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishTestWithParams(false, ApplicationConfiguration.TEST_PROXIMITY, TestProximityActivity.this);
			}
		});
	
		btnRetry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Retry keeps Skip/Fail shown, hides itself, leaves Abort as it is, and does not
				// change the retry count.
				btnSkipFailed.setVisibility(View.VISIBLE);
				btnRetry.setVisibility(View.GONE);
			}
		});
	
		btnAbort.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				abortAllTests(TestProximityActivity.this); // calling abort tests from superclass
			}
		});
	}

	/**
	 * Specific implementation of user params passed up to call in superclass
	 */
	@Override
	public void initStartParams() {
	}

	/**
	 * Specific implementation of various user responses passed up to call in superclass
	 */
	@Override
	public void setUserResponses() {
	}

	/**
	 * Specific implementation of logging passed up to call in superclass
	 */
	@Override
	public void finishTestWithParams(Boolean isPassed, int testIndex, TestActivity activity) {
		// Both hooks are empty in this class, so no start params or user responses are added
		// before finishTest.
		setUserResponses(); // initiating test parameters specific to this test! need to call it before finishTest(...)!
		super.finishTest(mTestInfos, testIndex, activity, isPassed); // calling finish test in superclass
	}
	

}
