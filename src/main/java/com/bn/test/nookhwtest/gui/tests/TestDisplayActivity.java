package com.bn.test.nookhwtest.gui.tests;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.gui.main.NookTestActivity;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.TestUserPromptsResponses;
import com.bn.test.nookhwtest.utils.androidlogger.LoggerUtil;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;

import java.util.ArrayList;
import java.util.Random;

/**
 * Colour test: taps on the layout step through full-screen backgrounds, then bring the controls
 * back so the tester can pass, fail or retry.
 */
public class TestDisplayActivity extends TestActivity implements ITestDetailsLoggable, ITestFinishable {
	private TextView mTxtTitle;
	private Button mBtnPass;
	private String mInstruction;
	private TextView mTxtInstruction;
	private ArrayList<TestLogSingleTest> mTestInfos = null; // parameters from previous activity

	private LinearLayout mLl;
	private ImageView mDisplayColors;
	/**
	 * Index of the next tap step, from 0 to 5. At 6 and above taps do nothing until Retry sets it
	 * back to 0. It is not saved in the bundle, so a recreated activity starts from 0.
	 */
	private int screen = 0;
	
	Random r = new Random(System.currentTimeMillis());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_test);

		// obtain passed parameters from previous class
		Intent myIntentThatStartedThisActivity = getIntent();
		// getting parameters passed to this test from the previous one
		mTestInfos = TestLogSingleTest.getTestInfoArrayList(myIntentThatStartedThisActivity);

		mDisplayColors = (ImageView) findViewById(R.id.imgDisplayColors);
		mDisplayColors.setBackgroundResource(R.drawable.display_colors);
		// The model match ignores case. On that model drawables replace the plain colours, here
		// and in each tap step.
		if (android.os.Build.MODEL.equalsIgnoreCase("NOOK")){
			mDisplayColors.setBackgroundResource(R.drawable.disp_line);
		}
		mTxtTitle = (TextView) findViewById(R.id.txtTitle);
		mBtnPass = (Button) findViewById(R.id.btnPass);
		mBtnPass.setVisibility(View.GONE);
		
		mLl = (LinearLayout) findViewById(R.id.linear_layout);

		// get default values
		if (savedInstanceState != null){
			super.onRestoreInstanceState(savedInstanceState);
			mRetriesCount = savedInstanceState.getInt("mRetriesCount"); // get retries count
			mStartTime = savedInstanceState.getLong("mStartTime");
		}
		else{
			super.initTestStartTime(); // resetting start time and number of retries
		}
		
		mInstruction = getString(R.string.display_instruction);
		if (android.os.Build.MODEL.equalsIgnoreCase("NOOK")){
			mInstruction = getString(R.string.display_instruction_gossamer);
		}
		mTxtInstruction = (TextView) findViewById(R.id.txtInstruction);
		mTxtInstruction.setText(mInstruction);

		// dumping very initial data for the test
		String testsDescr = "";
		// Only enabled tests are logged; if none are enabled the logged text is empty.
		for (TestLogSingleTest testInfo : mTestInfos){
			if (testInfo.isEnabled()){
				testsDescr += testInfo.toString() + "\n";
			}
		}
		LoggerUtil.logi(testsDescr);
		
		mBtnPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishTestWithParams(true, ApplicationConfiguration.TEST_DISPLAY_COLOURS, TestDisplayActivity.this);
			}
		});
		
		
		// Screen navigation
		mLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Handle clicks
				switch (screen) {
					// The first tap hides every control so the colour fills the whole layout.
					case 0:
						mTxtTitle.setVisibility(View.GONE);
						mTxtInstruction.setVisibility(View.GONE);
						mDisplayColors.setVisibility(View.GONE);
						btnAbort.setVisibility(View.GONE);
						btnSkipFailed.setVisibility(View.GONE);
						mLl.setBackgroundColor(Color.RED);
						// The resource call replaces the colour set just above.
						if (android.os.Build.MODEL.equalsIgnoreCase("NOOK"))
							mLl.setBackgroundResource(R.drawable.disp1);
						screen++;
						break;
					case 1:
						mLl.setBackgroundColor(Color.BLUE);
						if (android.os.Build.MODEL.equalsIgnoreCase("NOOK"))
							mLl.setBackgroundResource(R.drawable.disp2);
						screen++;
						break;
					case 2:
						mLl.setBackgroundColor(Color.GREEN);
						if (android.os.Build.MODEL.equalsIgnoreCase("NOOK"))
							mLl.setBackgroundResource(R.drawable.disp3);
						screen++;
						break;
					case 3:
						mLl.setBackgroundColor(Color.BLACK);
						if (android.os.Build.MODEL.equalsIgnoreCase("NOOK"))
							mLl.setBackgroundResource(R.drawable.disp4);
						screen++;
						break;
					// On NOOK the white step is never seen: lastScreen sets black at once and
					// screen jumps from 4 to 6, skipping case 5. Other models go from 4 to 5 and
					// show the controls on the next tap.
					case 4:
						mLl.setBackgroundColor(Color.WHITE);
						if (android.os.Build.MODEL.equalsIgnoreCase("NOOK")){
							lastScreen();
							screen++;
						}
						screen++; // increment anyway for non nook device
						break;
					case 5:
						// last screen
						lastScreen();
						screen++;
						break;
					default:
						break;
				}
			}
		});
		
		// Abort All Button
		Button btnAbortAll = (Button) findViewById(R.id.btn_abortall);
		btnAbortAll.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intentGoToMain = new Intent();
				intentGoToMain.setClass(TestDisplayActivity.this, NookTestActivity.class);
				startActivity(intentGoToMain);
				finish(); // closing current activity
			}
		});
		
		// Skip / fail button
		Button btnSkip = (Button) findViewById(R.id.btn_skip_failed);
		btnSkip.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finishTestWithParams(false, ApplicationConfiguration.TEST_DISPLAY_COLOURS, TestDisplayActivity.this);
			}
		});		
		
		super.initTestControls(); // those methods should be called AFTER setting defaults
		initTestControlListeners();
	}

	/**
	 * Shows every control again, including Pass and Retry, which stay hidden until the colour
	 * sequence ends.
	 */
	private void lastScreen() {
		mLl.setBackgroundColor(Color.BLACK);
		mTxtInstruction.setVisibility(View.VISIBLE);
		mTxtTitle.setVisibility(View.VISIBLE);
		mDisplayColors.setVisibility(View.VISIBLE);
		btnAbort.setVisibility(View.VISIBLE);
		btnSkipFailed.setVisibility(View.VISIBLE);
		btnRetry.setVisibility(View.VISIBLE);
		mBtnPass.setVisibility(View.VISIBLE);
	}

	public void initTestControlListeners() {
		btnSkipFailed.setOnClickListener(new LinearLayout.OnClickListener() {
			public void onClick(View v) {
				finishTestWithParams(false, ApplicationConfiguration.TEST_DISPLAY_COLOURS, TestDisplayActivity.this);
			}
		});

		btnRetry.setOnClickListener(new LinearLayout.OnClickListener() {
			public void onClick(View v) {
				// skip button still visible
				btnSkipFailed.setVisibility(View.VISIBLE);
				btnRetry.setVisibility(View.GONE);
				mBtnPass.setVisibility(View.GONE);
				// increment number of retries
				mRetriesCount++;
				
				// The views stay as they are. The next tap runs case 0, which hides them and
				// starts the colours over.
				screen = 0;

			}
		});

		btnAbort.setOnClickListener(new LinearLayout.OnClickListener() {
			public void onClick(View v) {
				abortAllTests(TestDisplayActivity.this); // calling abort tests from superclass
			}
		});
	}

	/**
	 * Specific implementation of user params passed up to call in superclass
	 */
	@Override
	public void initStartParams() {
		// A new object is made on each call, so finishing more than once does not stack entries.
		// setUserResponses relies on this call coming first.
		mTestUserPromptsResponses = new TestUserPromptsResponses();

		// start params
		mTestUserPromptsResponses.addStartParam(1, "Start params", "not defined for this test");
	}

	/**
	 * Specific implementation of various user responses passed up to call in superclass
	 */
	@Override
	public void setUserResponses() {

		// first step is to define user params
		initStartParams();

		mTestUserPromptsResponses.addUserResponse(1, "User response params", "not defined for this test");
	}

	/**
	 * Specific implementation of logging passed up to call in superclass
	 */
	@Override
	public void finishTestWithParams(Boolean isPassed, int testIndex, TestActivity activity) {
		setUserResponses(); // initiating test parameters specific to this test! need to call it before finishTest(...)!
		super.finishTest(mTestInfos, testIndex, activity, isPassed); // calling finish test in superclass
	}
}
