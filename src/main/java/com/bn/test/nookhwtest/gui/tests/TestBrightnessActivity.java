/*
 * Runs an interactive screen-brightness check: moving the seek bar sets the window brightness and
 * records each new level. The Pass button unlocks only after the level has swung by more than 10
 * in one direction and then by more than 10 back. The first Fail press asks for confirmation and
 * offers Retry, which resets the swing tracking and rebuilds the panel through initTest; a second
 * Fail finishes the test as failed. On any finish, the start level and the recorded steps are
 * turned into user responses before finishTest is given the test infos read from the launching
 * intent.
 */
package com.bn.test.nookhwtest.gui.tests;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.TestUserPromptsResponses;
import com.bn.test.nookhwtest.utils.androidlogger.LoggerUtil;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;

import java.util.ArrayList;

public class TestBrightnessActivity extends TestActivity implements
		ITestDetailsLoggable, ITestFinishable {
	/**
	 * Shared-preferences key under which hideBrightnessPanel stores the seek bar position when the
	 * first Fail press hides the panel.
	 */
	private static final String BRIGHTNESS_PREFERENCE_KEY = "mBrightness";
	private ArrayList<TestLogSingleTest> mTestInfos = null;

	/**
	 * Current level in percent, kept in 10..100 by setBrightness; its starting value of 50 is both
	 * the initial seek position and the reported start level.
	 */
	private int mBrightness = 50;
	private SeekBar mBrightnessControl;
	private View mBrightnessPanel;
	private TextView mTxtInstruction;
	/**
	 * Kept equal to mArrayProgress.size() (incremented together, reset together, restored
	 * together), so get(mProgressesCount - 1) is always the newest recorded level.
	 */
	private int mProgressesCount = 0;
	private boolean mIsFirstFail;
	Button mBtnPass;
	private int mBrightnessStartParam;
	/**
	 * Swing tracker, where -1 means "not reached yet": Prev is the reference level, Value is the
	 * level where the first swing passed 10, and Next is the level where the return swing passed
	 * 10.
	 */
	private int mBrightnessValuePrev = -1;
	private int mBrightnessValue = -1;
	private int mBrightnessValueNext = -1;
	private ArrayList<Integer> mArrayProgress = new ArrayList<Integer>();
	/**
	 * Direction of the first swing, true for upward; it is only updated while mBrightnessValue is
	 * still -1.
	 */
	private boolean mIsValueMore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brightness_test);

		Intent startedByIntent = getIntent();
		// Restores the retry count, start time and recorded steps; the swing-tracker fields are
		// not saved and start from -1 again.
		if (savedInstanceState != null) {
			super.onRestoreInstanceState(savedInstanceState);
			mRetriesCount = savedInstanceState.getInt("mRetriesCount");
			mStartTime = savedInstanceState.getLong("mStartTime");
			mProgressesCount = savedInstanceState.getInt("mProgressesCount");
			mArrayProgress = savedInstanceState.getIntegerArrayList("mArrayProgress");
		} else {
			initTestStartTime();
		}
		mTestInfos = TestLogSingleTest.getTestInfoArrayList(startedByIntent);
		mBrightnessStartParam = mBrightness;
		String testsDescr = "";
		for (TestLogSingleTest testInfo : mTestInfos) {
			if (testInfo.isEnabled()) {
				testsDescr += testInfo.toString() + "\n";
			}
		}
		LoggerUtil.logi(testsDescr);

		initTest();
		super.initTestControls();
		initTestControlListeners();
	}

	/**
	 * Also run by Retry, so it re-arms the first-Fail confirmation, hides the instruction,
	 * reinstalls the listener and disables Pass again.
	 */
	private void initTest() {
		mIsFirstFail = true;
		mBrightnessPanel = findViewById(R.id.panel);
		mBrightnessControl = (SeekBar) findViewById(R.id.seek);
		mBrightnessControl.setBackgroundColor(Color.WHITE);
		mTxtInstruction = (TextView) findViewById(R.id.txtInstruction);
		mTxtInstruction.setVisibility(View.GONE);

		mBrightnessControl
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						setBrightness(progress);

						// Pass is enabled once the level has swung by more than 10
						// in one direction and then by more than 10 back
						mProgressesCount++;
						mArrayProgress.add(progress);

						// On the first change after a fresh start, the first recorded level
						// becomes the reference.
						if (mBrightnessValuePrev == -1) {
							mBrightnessValuePrev = mArrayProgress.get(0);
						}

						// An equal level leaves the direction as it was.
						if (mBrightnessValue == -1
								&& mBrightnessValuePrev > mArrayProgress
										.get(mProgressesCount - 1)) {
							mIsValueMore = false;
						} else {
							if (mBrightnessValue == -1
									&& mBrightnessValuePrev < mArrayProgress
											.get(mProgressesCount - 1)) {
								mIsValueMore = true;
							}
						}

						// Example: the reference is 50 and the level reaches 62, upward. Since 50
						// - 62 = -12 < -10, Value becomes 62 and the reference moves to 62 - 11 =
						// 51, so Value stays above it for the return check.
						if ((mBrightnessValuePrev != -1)
								&& (((mBrightnessValuePrev - mArrayProgress
										.get(mProgressesCount - 1)) > 10 && !mIsValueMore) || ((mBrightnessValuePrev - mArrayProgress
										.get(mProgressesCount - 1)) < -10 && mIsValueMore))) {

							mBrightnessValue = mArrayProgress
									.get(mProgressesCount - 1);
							if (mIsValueMore) {
								mBrightnessValuePrev = mArrayProgress
										.get(mProgressesCount - 1) - 11;
							} else {
								mBrightnessValuePrev = mArrayProgress
										.get(mProgressesCount - 1) + 11;
							}
						}

						// Continuing the example: Value 62 is above reference 51, so Next is set
						// once 62 minus the current level exceeds 10, that is, at a level of 51 or
						// lower.
						if ((mBrightnessValue != -1)
								&& mBrightnessValueNext == -1
								&& ((mBrightnessValue > mBrightnessValuePrev && mBrightnessValue
										- mArrayProgress
												.get(mProgressesCount - 1) > 10) || (mBrightnessValue < mBrightnessValuePrev && mBrightnessValue
										- mArrayProgress
												.get(mProgressesCount - 1) < -10))) {

							mBrightnessValueNext = mArrayProgress
									.get(mProgressesCount - 1);

						}

						// Once Next is set, Pass stays enabled until Retry runs initTest again.
						if (mBrightnessValueNext != -1) {
							mBtnPass.setEnabled(true);
							mBtnPass.setTextColor(Color.rgb(0, 0, 0));
						}
					}

					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					public void onStartTrackingTouch(SeekBar seekBar) {

					}
				});
		// setProgress here fires onProgressChanged only if it changes the seek bar's value, which
		// can add a recorded step that the user did not make.
		showBrightnessPanel();

		mBtnPass = (Button) findViewById(R.id.btnPass);
		mBtnPass.setVisibility(View.VISIBLE);
		mBtnPass.setEnabled(false);
		mBtnPass.setTextColor(Color.rgb(180, 180, 180));
		mBtnPass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Button is enabled only after two changes of brightness
				finishTestWithParams(true,
						ApplicationConfiguration.TEST_BRIGHTNESS,
						TestBrightnessActivity.this);
			}
		});
	}

	public void initTestControlListeners() {
		btnSkipFailed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mIsFirstFail) {
					mTxtInstruction
							.setText("Are you sure? May be you want to retry the test?");
					mTxtInstruction.setVisibility(View.VISIBLE);
					btnRetry.setVisibility(View.VISIBLE);
					mBtnPass.setVisibility(View.GONE);
					hideBrightnessPanel();
					mIsFirstFail = false;
				} else {
					finishTestWithParams(false,
							ApplicationConfiguration.TEST_BRIGHTNESS,
							TestBrightnessActivity.this);
				}
			}
		});

		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				btnRetry.setVisibility(View.GONE);
				mBrightnessStartParam = mBrightness;
				// The new reference is the last recorded level, or the seek bar position if
				// nothing was recorded, so the next swing is measured from where the bar now sits.
				if (!mArrayProgress.isEmpty()) {
					mBrightnessValuePrev = mArrayProgress
							.get(mArrayProgress.size() - 1);
				} else {
					mBrightnessValuePrev = mBrightnessControl.getProgress();
				}
				mBrightnessValue = -1;
				mBrightnessValueNext = -1;
				mArrayProgress.clear();
				mRetriesCount++;
				mProgressesCount = 0;
				initTest();
			}
		});

		btnAbort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				abortAllTests(TestBrightnessActivity.this);
			}
		});
	}

	private void showBrightnessPanel() {
		Animation animation = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_in_left);
		mBrightnessControl.setProgress(mBrightness);
		mBrightnessPanel.setVisibility(View.VISIBLE);
		mBrightnessPanel.startAnimation(animation);
	}

	private void setBrightness(int value) {

		// Example: progress 5 becomes 10, giving a screenBrightness of 0.10; progress 73 gives
		// 0.73.
		if (value < 10) {
			value = 10;
		}
		if (value > 100) {
			value = 100;
		}
		mBrightness = value;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = (float) value / 100.0f;
		lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		getWindow().setAttributes(lp);
	}

	private void hideBrightnessPanel() {
		Animation animation = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_out_right);
		mBrightnessPanel.startAnimation(animation);
		mBrightnessPanel.setVisibility(View.GONE);
		// commit() writes synchronously before the panel work continues.
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putInt(BRIGHTNESS_PREFERENCE_KEY, mBrightnessControl.getProgress()).commit();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Keys must match those read in onCreate; only these counters and the recorded steps
		// survive recreation.
		savedInstanceState.putInt("mRetriesCount", mRetriesCount);
		savedInstanceState.putLong("mStartTime", mStartTime);
		savedInstanceState.putInt("mProgressesCount", mProgressesCount);
		savedInstanceState.putIntegerArrayList("mArrayProgress", mArrayProgress);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void initStartParams() {
		mTestUserPromptsResponses = new TestUserPromptsResponses();
		mTestUserPromptsResponses.addStartParam(1, "StartBrightnessLevel",
				mBrightnessStartParam + "%");
	}
	
	@Override
	public void setUserResponses() {
		initStartParams();
		// With fewer than two recorded steps, only the unchanged start level is reported.
		if (mProgressesCount < 2) {
			mTestUserPromptsResponses.addUserResponse(1,
					"BrightnessLevelNotChange", mBrightnessStartParam + "%");
		} else {
			mTestUserPromptsResponses.addUserResponse(1, "ProgressesCount", ""
					+ (mProgressesCount - 1));
			String strProgress = "";
			// Index 0 is skipped and the count above is reduced by one to match. For example, the
			// steps [50, 62, 51] give "1:62% 2:51% ".
			for (int i = 1; i < mArrayProgress.size(); i++) {
				strProgress += i + ":" + mArrayProgress.get(i) + "% ";
			}
			mTestUserPromptsResponses.addUserResponse(2,
					"ProgressesCount:" + "BrightnessLevel", strProgress);
		}
	}

	@Override
	public void finishTestWithParams(Boolean isPassed, int testIndex,
			TestActivity activity) {
		// Responses must be built before finishTest so the start parameters and steps go out with
		// the result.
		setUserResponses();
		finishTest(mTestInfos, testIndex, activity, isPassed);
	}
}
