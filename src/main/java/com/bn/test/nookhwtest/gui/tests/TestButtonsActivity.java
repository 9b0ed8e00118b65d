/*
 * Runs an interactive hardware-button test in which the user must press each of up to four keys
 * three times, in a fixed order. Each press arrives through onKeyDown, which hands it to the
 * handler for the current step held in mNextButtonId. A handler either counts the press, and on
 * the third one sets its pass flag, shows its check image and advances the step, or it shows a
 * fail image and the retry button. While retry is showing, no press is counted until the retry
 * listener resets every counter, flag and view. When all flags needed for the device model are
 * set, finishTestWithParams records the required and actual press counts and ends the test through
 * finishTest; progress survives recreation through onSaveInstanceState and onCreate.
 */
package com.bn.test.nookhwtest.gui.tests;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.TestUserPromptsResponses;
import com.bn.test.nookhwtest.utils.androidlogger.LoggerUtil;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;

import java.util.ArrayList;

public class TestButtonsActivity extends TestActivity implements 
		ITestDetailsLoggable, ITestFinishable {

	/**
	 * Test descriptors unpacked from the launching intent; they are logged in onCreate and passed
	 * to finishTest.
	 */
	private ArrayList<TestLogSingleTest> mTestInfos = null;
	
	/**
	 * Instruction prefix from resources; onCreate appends %s so setNextInstruction can fill in the
	 * name of the key to press. Any other % in the resource text would also be read by
	 * String.format as a format specifier.
	 */
	private String INSTRUCTION; 
	
	/**
	 * Key names put into the instruction. RIGHT_DOWN is set only when Build.MODEL is NOOK; the
	 * other three get different resource strings depending on the model.
	 */
	private String VOLUME_UP_OR_LEFT_UP;
	private String VOLUME_DOWN_LEFT_DOWN;
	private String NOOK_OR_RIGHT_UP;
	private String RIGHT_DOWN;
	
	/**
	 * Pass flags, one per step, each set once that step's counter reaches its target; onKeyDown
	 * ends the test as passed when all the flags required for the model are true.
	 */
	private Boolean mIsVolumeUpOrLeftUp;
	private Boolean mIsVolumeDownOrLeftDown;
	private Boolean mIsNookOrRightUp;
	private Boolean mIsRightDown;
	
	/**
	 * Labels placed before the "count/target" text of each counter view, for example the label
	 * followed by 2/3 after two presses.
	 */
	private String TEXT_VOLUME_UP_OR_LEFT_UP;
	private String TEXT_VOLUME_DOWN_OR_LEFT_DOWN;
	private String TEXT_NOOK_OR_RIGHT_UP;
	private String TEXT_RIGHT_DOWN;

	/**
	 * Check images, shown when a step passes, and fail images, shown on a wrong key, one pair per
	 * step.
	 */
	private ImageView mImgIsDown;
	private ImageView mImgIsUp;
	private ImageView mImgIsNook;
	private ImageView mImgUpFail;
	private ImageView mImgDownFail;
	private ImageView mImgNookFail;
	private ImageView mImgRightDown;
	private ImageView mImgRightDownFail;
	
	/**
	 * Counter views; each becomes visible once the user reaches its step.
	 */
	private TextView mTxtVolumeUpOrLeftUp;
	private TextView mTxtVolumeDownOrLeftDown;
	private TextView mTxtNookOrRightUp;
	private TextView mTxtRightDown;

	private TextView mTxtInstruction;
	
	/**
	 * Presses counted and presses required for each step. A step passes when its counter reaches
	 * 3, because the test is counter > need - 1.
	 */
	private int mVolumeUpCounter = 0;
	private int mVolumeUpNeedToClick = 3;
	private int mVolumeDownCounter = 0;
	private int mVolumeDownNeedToClick = 3;
	private int mRightDownCounter = 0;
	private int mRightDownNeedToClick = 3;
	private int mNookCounter = 0;
	private int mNookNeedToClick = 3;
	
	/**
	 * Current step: 0 up, 1 down, 2 the back/symbols key, 3 the charset key, and 4 after the
	 * charset step passes. It selects the handler in onKeyDown and decides which counter views are
	 * shown.
	 */
	private int mNextButtonId = 0;

	

	/**
	 * Loads model-specific labels, then restores or initializes progress, then builds the views to
	 * match the step reached, so a recreated activity shows the same screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buttons_test);
		
		
		INSTRUCTION = getString(R.string.buttons_instruction); 
		// Only a model name equal to NOOK, ignoring case, gets the left/right labels and the
		// fourth step. Every other model, NOOKcolor included, uses the volume/nook labels.
		if(!Build.MODEL.equalsIgnoreCase("NOOK")){
			VOLUME_UP_OR_LEFT_UP = getString(R.string.buttons_up);
			VOLUME_DOWN_LEFT_DOWN = getString(R.string.buttons_down);
			NOOK_OR_RIGHT_UP = getString(R.string.buttons_nook);
			
			TEXT_VOLUME_UP_OR_LEFT_UP = getString(R.string.buttons_up_clicked);
			TEXT_VOLUME_DOWN_OR_LEFT_DOWN = getString(R.string.buttons_down_clicked);
			TEXT_NOOK_OR_RIGHT_UP = getString(R.string.buttons_nook_clicked);
		}else if(Build.MODEL.equalsIgnoreCase("NOOK")){
			VOLUME_UP_OR_LEFT_UP = getString(R.string.buttons_left_up);
			VOLUME_DOWN_LEFT_DOWN = getString(R.string.buttons_left_down);
			NOOK_OR_RIGHT_UP = getString(R.string.buttons_right_up);
			RIGHT_DOWN = getString(R.string.buttons_right_down);
			
			TEXT_VOLUME_UP_OR_LEFT_UP = getString(R.string.buttons_left_up_clicked);
			TEXT_VOLUME_DOWN_OR_LEFT_DOWN = getString(R.string.buttons_left_down_clicked);
			TEXT_NOOK_OR_RIGHT_UP = getString(R.string.buttons_right_up_clicked);
			TEXT_RIGHT_DOWN = getString(R.string.buttons_right_down_clicked);
		}
		
		INSTRUCTION = INSTRUCTION + "%s"; 
		
		 
		Intent startedByIntent = getIntent();
		mTestInfos = TestLogSingleTest.getTestInfoArrayList(startedByIntent);
		
		// On recreation the saved values replace the field defaults, read under the keys written
		// in onSaveInstanceState. mRetriesCount and mStartTime are inherited from TestActivity.
		if (savedInstanceState != null) {
			super.onRestoreInstanceState(savedInstanceState);
			
			mIsVolumeUpOrLeftUp = savedInstanceState.getBoolean("mIsVolumeUpOrLeftUp");
			mIsVolumeDownOrLeftDown = savedInstanceState.getBoolean("mIsVolumeDownOrLeftDown");
			mIsNookOrRightUp = savedInstanceState.getBoolean("mIsNookOrRightUp");
			mIsRightDown = savedInstanceState.getBoolean("mIsRightDown");
			mVolumeUpCounter = savedInstanceState.getInt("mVolumeUpCounter");
			mVolumeDownCounter = savedInstanceState.getInt("mVolumeDownCounter");
			mNookCounter = savedInstanceState.getInt("mNookCounter");
			mRightDownCounter = savedInstanceState.getInt("mRightDownCounter");
			mNextButtonId = savedInstanceState.getInt("mNextButtonId");
			mRetriesCount = savedInstanceState.getInt("mRetriesCount");
			mStartTime = savedInstanceState.getLong("mStartTime");
			
		} else {
			mIsVolumeUpOrLeftUp = false;
			mIsVolumeDownOrLeftDown = false;
			mIsNookOrRightUp = false;
			mIsRightDown = false;
			// Fresh start: the flags are cleared and the start time is recorded; the counters keep
			// their zero initial values.
			initTestStartTime();
		}
		
		// Only enabled tests are included in the logged description, one per line.
		String testsDescr = "";
		for(TestLogSingleTest testInfo: mTestInfos){
			if(testInfo.isEnabled()){
				testsDescr += testInfo.toString() + "\n";
			}
		}
		LoggerUtil.logi(testsDescr);		
	
		/** Initializing imageViews */
		mImgIsDown = (ImageView) findViewById(R.id.imgIsDown);
		// Check images follow the restored flags, while fail images always start hidden.
		mImgIsDown.setVisibility(mIsVolumeDownOrLeftDown ? View.VISIBLE : View.GONE);
		mImgIsUp = (ImageView) findViewById(R.id.imgIsUp);
		mImgIsUp.setVisibility(mIsVolumeUpOrLeftUp ? View.VISIBLE : View.GONE);
		mImgIsNook = (ImageView) findViewById(R.id.imgIsNook);
		mImgIsNook.setVisibility(mIsNookOrRightUp ? View.VISIBLE : View.GONE);
		mImgUpFail = (ImageView) findViewById(R.id.imgUpFail);
		mImgUpFail.setVisibility(View.GONE);
		mImgDownFail = (ImageView) findViewById(R.id.imgDownFail);
		mImgDownFail.setVisibility(View.GONE);
		mImgNookFail = (ImageView) findViewById(R.id.imgNookFail);
		mImgNookFail.setVisibility(View.GONE);
		
		mImgRightDown = (ImageView) findViewById(R.id.imgRightDown);
		mImgRightDown.setVisibility(mIsRightDown ? View.VISIBLE : View.GONE);
		mImgRightDownFail = (ImageView) findViewById(R.id.imgRightDownFail);
		mImgRightDownFail.setVisibility(View.GONE);
		
		
		
		/* Setting instructions for the step reached */  
		mTxtInstruction = (TextView) findViewById(R.id.txtInstruction);
		// Picks the key name for the current step: 0, 1 and 2 map to the first three names, and
		// any other value, 3 or 4, maps to RIGHT_DOWN.
		setNextInstruction(mNextButtonId == 0 ? VOLUME_UP_OR_LEFT_UP : mNextButtonId == 1 ? VOLUME_DOWN_LEFT_DOWN : mNextButtonId == 2 ? NOOK_OR_RIGHT_UP : RIGHT_DOWN);
		
		/* Setting clicking counter for volume up */
		mTxtVolumeUpOrLeftUp = (TextView) findViewById(R.id.txtVolumeUp);
		// The first counter is always shown; each later one appears once mNextButtonId has passed
		// the preceding step, so step 2, for example, shows the up, down and nook counters.
		mTxtVolumeUpOrLeftUp.setVisibility(View.VISIBLE);
		mTxtVolumeUpOrLeftUp.setText(TEXT_VOLUME_UP_OR_LEFT_UP + mVolumeUpCounter + "/" + mVolumeUpNeedToClick);
		
		/* Setting clicking counter for volume down  */
		mTxtVolumeDownOrLeftDown = (TextView) findViewById(R.id.txtVolumeDown);
		mTxtVolumeDownOrLeftDown.setText(TEXT_VOLUME_DOWN_OR_LEFT_DOWN + mVolumeDownCounter + "/" + mVolumeDownNeedToClick);
		mTxtVolumeDownOrLeftDown.setVisibility(mNextButtonId > 0 ? View.VISIBLE : View.GONE);
 		
		/* Setting clicking counter for Nook   */
		mTxtNookOrRightUp = (TextView) findViewById(R.id.txtNook);
		mTxtNookOrRightUp.setText(TEXT_NOOK_OR_RIGHT_UP + mNookCounter + "/" + mNookNeedToClick);
		mTxtNookOrRightUp.setVisibility(mNextButtonId > 1 ? View.VISIBLE : View.GONE);
		
		mTxtRightDown = (TextView) findViewById(R.id.txtRightDown);
		mTxtRightDown.setText(TEXT_RIGHT_DOWN + mRightDownCounter + "/" + mRightDownNeedToClick);
		mTxtRightDown.setVisibility(mNextButtonId > 2 ? View.VISIBLE : View.GONE);
		
		// The superclass controls are initialized before listeners are attached to btnSkipFailed,
		// btnRetry and btnAbort.
		super.initTestControls();
		initTestControlListeners();
	}

	/**
	 * Fills the key name into the %s that onCreate appended to INSTRUCTION. If the instruction
	 * view has not been looked up yet, it only logs an error.
	 */
	private void setNextInstruction(String button){
		if(mTxtInstruction != null){
			mTxtInstruction.setText(String.format(INSTRUCTION, button));
		}else{
			Log.e("###################### INSTRUCTION: ", "is NULL");
		}
	}

	public void initTestControlListeners() {
		
		// Skipping records the test as failed, with the counts reached so far, through
		// finishTestWithParams.
		btnSkipFailed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishTestWithParams(false, ApplicationConfiguration.TEST_BUTTONS, TestButtonsActivity.this);
			}
		});

		// Retry restarts the whole sequence from step 0, not just the failed step. All counters
		// and flags are zeroed, only the first counter view is shown, and every check and fail
		// image is hidden. Hiding btnRetry lets the handlers count presses again.
		btnRetry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mRetriesCount++;
				btnRetry.setVisibility(View.GONE);
				mVolumeUpCounter = 0;
				mVolumeDownCounter = 0;
				mNookCounter = 0;
				mRightDownCounter = 0;
				
				mIsVolumeUpOrLeftUp = false;
				mIsVolumeDownOrLeftDown = false;
				mIsNookOrRightUp = false;
				mIsRightDown = false;
				
				mNextButtonId = 0;
				setNextInstruction(VOLUME_UP_OR_LEFT_UP);
				
				mTxtVolumeUpOrLeftUp.setText(TEXT_VOLUME_UP_OR_LEFT_UP + mVolumeUpCounter + "/" + mVolumeUpNeedToClick);
				mTxtVolumeUpOrLeftUp.setVisibility(View.VISIBLE);
				mTxtVolumeDownOrLeftDown.setText(TEXT_VOLUME_DOWN_OR_LEFT_DOWN + mVolumeDownCounter + "/" + mVolumeDownNeedToClick);
				mTxtVolumeDownOrLeftDown.setVisibility(View.GONE);
				mTxtNookOrRightUp.setText(TEXT_NOOK_OR_RIGHT_UP + mNookCounter + "/" + mNookNeedToClick);
				mTxtNookOrRightUp.setVisibility(View.GONE);
				mTxtRightDown.setText(TEXT_RIGHT_DOWN + mRightDownCounter + "/" + mRightDownNeedToClick);
				mTxtRightDown.setVisibility(View.GONE);
				
				
				
				mImgIsDown.setVisibility(View.GONE);
				mImgIsUp.setVisibility(View.GONE);
				mImgIsNook.setVisibility(View.GONE);
				mImgUpFail.setVisibility(View.GONE);
				mImgDownFail.setVisibility(View.GONE);
				mImgNookFail.setVisibility(View.GONE);
				mImgRightDown.setVisibility(View.GONE);
				mImgRightDownFail.setVisibility(View.GONE);
			}
		});
		
		// Abort stops the whole test run, not only this test, and skips finishTestWithParams.
		btnAbort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				abortAllTests(TestButtonsActivity.this);
			}
		});
	}

	/**
	 * Routes each key to the handler of the current step. A false return means a wrong key, so the
	 * retry button is shown and later correct presses stop counting. Step 4 has no case, so keys
	 * then reach only the finish check and super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LoggerUtil.logi("************************** " + keyCode + " *****************************");
		switch(mNextButtonId){
			case 0:{
				if(!handleVolumeUp(keyCode)){
					if(Build.MODEL.equalsIgnoreCase("NOOKcolor")){
						Log.i("############################ NOOK: ", "FAIL****");
					}else if(Build.MODEL.equalsIgnoreCase("NOOK")){
						Log.i("############################ RIGHT UP: ", "FAIL****");
					}
					btnRetry.setVisibility(View.VISIBLE);
				}
				break;
			}
			case 1:{
				if(!handleVolumeDown(keyCode)){
					if(Build.MODEL.equalsIgnoreCase("NOOKcolor")){
						Log.i("############################ DOWN: ", "FAIL****");
					}else if(Build.MODEL.equalsIgnoreCase("NOOK")){
						Log.i("############################ LEFT DOWN: ", "FAIL****");
					}
					btnRetry.setVisibility(View.VISIBLE);
				}
				break;
			}
			
			case 2:{
				if(!handleNook(keyCode)){
					if(Build.MODEL.equalsIgnoreCase("NOOKcolor")){
						Log.i("############################## UP: ", "FAIL****");
					}else if(Build.MODEL.equalsIgnoreCase("NOOK")){
						Log.i("############################ LEFT UP: ", "FAIL****");
					}
					btnRetry.setVisibility(View.VISIBLE);
				}
				break;
			}
			case 3:{
				if(!handleRightDown(keyCode)){
					Log.i("############################## RIGHT DOWN: ", "FAIL****");
					btnRetry.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
		
		
		// Three flags are enough for a model other than NOOK, while NOOK also needs mIsRightDown.
		// The check runs after every key, so the finish happens on the press that sets the last
		// flag.
		if(mIsVolumeDownOrLeftDown && mIsNookOrRightUp
				&& mIsVolumeUpOrLeftUp	&& !Build.MODEL.equalsIgnoreCase("NOOK")	){
			finishTestWithParams(true, ApplicationConfiguration.TEST_BUTTONS, this);
		}else if(mIsVolumeDownOrLeftDown && mIsNookOrRightUp
				&& mIsVolumeUpOrLeftUp && mIsRightDown	&& Build.MODEL.equalsIgnoreCase("NOOK")){
			finishTestWithParams(true, ApplicationConfiguration.TEST_BUTTONS, this);
		}

		// BACK and POWER are kept from TestActivity.onKeyDown; BACK is the test key at step 2.
		// Returning false leaves every key marked as unhandled, so the framework may still act on
		// it.
		if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_POWER) {
			super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	/**
	 * Step 2 accepts BACK or PICTSYMBOLS. A correct key is counted only while retry is hidden, but
	 * it still returns true so it does not raise another failure. On the third counted press the
	 * step becomes 3: on NOOK this leads to the charset step, otherwise the flags already satisfy
	 * the finish check in onKeyDown.
	 */
	private boolean handleNook(int keyCode){
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_PICTSYMBOLS)) {
			if(btnRetry.getVisibility() == View.GONE){
				mNookCounter++;
			}
			
			mTxtNookOrRightUp.setText(TEXT_NOOK_OR_RIGHT_UP + mNookCounter + "/" + mNookNeedToClick);
			if(mNookCounter > mNookNeedToClick - 1){
				mNextButtonId = 3;
				mIsNookOrRightUp = true;
				mImgIsNook.setVisibility(View.VISIBLE);
				if(Build.MODEL.equalsIgnoreCase("NOOK")){
					setNextInstruction(RIGHT_DOWN);
					mTxtRightDown.setVisibility(View.VISIBLE);
				}else if(!Build.MODEL.equalsIgnoreCase("NOOK")){
					mTxtRightDown.setVisibility(View.GONE);
				}
				
			}
			return true;
		} else {
			mImgNookFail.setVisibility(View.VISIBLE);
			return false;
		}

	}
	
	
	/**
	 * Step 3 accepts SWITCH_CHARSET. Three counted presses set step 4 and the last flag that NOOK
	 * needs.
	 */
	private boolean handleRightDown(int keyCode){
		if ((keyCode == KeyEvent.KEYCODE_SWITCH_CHARSET))  {
			if(btnRetry.getVisibility() == View.GONE){
				mRightDownCounter++;
			}
			
			mTxtRightDown.setText(TEXT_RIGHT_DOWN + mRightDownCounter + "/" + mRightDownNeedToClick);
			if(mRightDownCounter > mRightDownNeedToClick - 1){
				mNextButtonId = 4;
				mIsRightDown = true;
				mImgRightDown.setVisibility(View.VISIBLE);
				
			}
			return true;
		} else {
			mImgRightDownFail.setVisibility(View.VISIBLE);
			return false;
		}
	}
	
	/**
	 * Step 1 accepts VOLUME_DOWN or PAGE_DOWN. For example, presses one and two only update the
	 * text to 1/3 and 2/3; the third gives 3 > 2, so the step moves to 2, the check image shows,
	 * and the next instruction and counter appear.
	 */
	private boolean handleVolumeDown(int keyCode){
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) 
				|| (keyCode == KeyEvent.KEYCODE_PAGE_DOWN))  {
			if(btnRetry.getVisibility() == View.GONE){
				mVolumeDownCounter++;
			}
			
			mTxtVolumeDownOrLeftDown.setText(TEXT_VOLUME_DOWN_OR_LEFT_DOWN + mVolumeDownCounter + "/" + mVolumeDownNeedToClick);
			if(mVolumeDownCounter > mVolumeDownNeedToClick - 1){
				mNextButtonId = 2;
				mIsVolumeDownOrLeftDown = true;
				mImgIsDown.setVisibility(View.VISIBLE);
				setNextInstruction(NOOK_OR_RIGHT_UP);
				mTxtNookOrRightUp.setVisibility(View.VISIBLE);
			}
			return true;
		} else {
			mImgDownFail.setVisibility(View.VISIBLE);
			return false;
		}
	}
	
	/**
	 * Step 0 accepts VOLUME_UP or PAGE_UP and, after three counted presses, hands over to step 1
	 * the same way handleVolumeDown hands over to step 2.
	 */
	private boolean handleVolumeUp(int keyCode){
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) 
				|| (keyCode == KeyEvent.KEYCODE_PAGE_UP))  {
			if(btnRetry.getVisibility() == View.GONE){
				mVolumeUpCounter++;
			}
			
			mTxtVolumeUpOrLeftUp.setText(TEXT_VOLUME_UP_OR_LEFT_UP + mVolumeUpCounter + "/" + mVolumeUpNeedToClick);
			if(mVolumeUpCounter > mVolumeUpNeedToClick - 1){
				mNextButtonId = 1;
				mIsVolumeUpOrLeftUp = true;
				mImgIsUp.setVisibility(View.VISIBLE);
				setNextInstruction(VOLUME_DOWN_LEFT_DOWN);
				mTxtVolumeDownOrLeftDown.setVisibility(View.VISIBLE);
			}
			return true;
		} else {
			mImgUpFail.setVisibility(View.VISIBLE);
			return false;
		}
	}

	/**
	 * Stores counters, flags, the step reached, start time and retry count under the same names
	 * that onCreate reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putBoolean("mIsVolumeUpOrLeftUp", mIsVolumeUpOrLeftUp);
		savedInstanceState.putBoolean("mIsVolumeDownOrLeftDown", mIsVolumeDownOrLeftDown);
		savedInstanceState.putBoolean("mIsNookOrRightUp", mIsNookOrRightUp);
		savedInstanceState.putBoolean("mIsRightDown", mIsRightDown);
		savedInstanceState.putInt("mVolumeUpCounter", mVolumeUpCounter);
		savedInstanceState.putInt("mVolumeDownCounter", mVolumeDownCounter);
		savedInstanceState.putInt("mNookCounter", mNookCounter);
		savedInstanceState.putInt("mRightDownCounter", mRightDownCounter);
		savedInstanceState.putInt("mNextButtonId", mNextButtonId);
		savedInstanceState.putLong("mStartTime", mStartTime);
		savedInstanceState.putInt("mRetriesCount", mRetriesCount);
		super.onSaveInstanceState(savedInstanceState);
		Log.i("####################", 
			"mIsVolumeUpOrLeftUp "+mIsVolumeUpOrLeftUp+
			" mIsVolumeDownOrLeftDown " + mIsVolumeDownOrLeftDown +
			" mIsNookOrRightUp " + mIsNookOrRightUp);
	}
	
	/**
	 * Builds a new TestUserPromptsResponses holding the required press count of each step, indexed
	 * 1 to 3, or 1 to 4 with left/right names when the model is NOOK. Each call replaces any
	 * earlier object.
	 */
	@Override
	public void initStartParams() {
		if(!Build.MODEL.equalsIgnoreCase("NOOK")){
			mTestUserPromptsResponses = new TestUserPromptsResponses();
			mTestUserPromptsResponses.addStartParam(1, "VolumeUpNeedToClick", "" + mVolumeUpNeedToClick);
			mTestUserPromptsResponses.addStartParam(2, "VolumeDownNeedToClick", "" + mVolumeDownNeedToClick);
			mTestUserPromptsResponses.addStartParam(3, "NookNeedToClick", "" + mNookNeedToClick);
		}
		if(Build.MODEL.equalsIgnoreCase("NOOK")){
			mTestUserPromptsResponses = new TestUserPromptsResponses();
			mTestUserPromptsResponses.addStartParam(1, "LeftUpNeedToClick", "" + mVolumeUpNeedToClick);
			mTestUserPromptsResponses.addStartParam(2, "LeftDownNeedToClick", "" + mVolumeDownNeedToClick);
			mTestUserPromptsResponses.addStartParam(3, "RightUpNeedToClick", "" + mNookNeedToClick);
			mTestUserPromptsResponses.addStartParam(4, "RightDownNeedToClick", "" + mRightDownNeedToClick);
		}
	}


	/**
	 * Calls initStartParams first so the responses go into a fresh object, then adds the counts
	 * actually reached under the same indexes. Repeated calls therefore never pile up entries.
	 */
	@Override
	public void setUserResponses() {
		initStartParams();
		if(!Build.MODEL.equalsIgnoreCase("NOOK")){
			mTestUserPromptsResponses.addUserResponse(1, "VolumeUpClickedTimes", "" + mVolumeUpCounter);
			mTestUserPromptsResponses.addUserResponse(2, "VolumeDownClickedTimes", "" + mVolumeDownCounter);
			mTestUserPromptsResponses.addUserResponse(3, "NookClickedTimes", "" + mNookCounter);	
		}
		if(Build.MODEL.equalsIgnoreCase("NOOK")){
			mTestUserPromptsResponses.addUserResponse(1, "LeftUpClickedTimes", "" + mVolumeUpCounter);
			mTestUserPromptsResponses.addUserResponse(2, "LeftDownClickedTimes", "" + mVolumeDownCounter);
			mTestUserPromptsResponses.addUserResponse(3, "RightUpClickedTimes", "" + mNookCounter);	
			mTestUserPromptsResponses.addUserResponse(4, "RightDownClickedTimes", "" + mRightDownCounter);
		}

	}

	/**
	 * Both the pass from onKeyDown and the fail from the skip button come through here. The
	 * recorded counts therefore reflect the state at that moment, before finishTest receives
	 * mTestInfos.
	 */
	@Override
	public void finishTestWithParams(Boolean isPassed, int testIndex, TestActivity activity) {
		setUserResponses();
		finishTest(mTestInfos, testIndex, activity, isPassed);
		
	}
	
	
}
