package com.bn.test.nookhwtest.utils.xmlfilelogger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bn.test.nookhwtest.utils.TestUserPromptsResponses;
import com.bn.test.nookhwtest.utils.androidlogger.LoggerUtil;

import java.util.ArrayList;

/**
 * Class which holds information about one test (start parameters and user
 * responses for one test). The class supports the conversion of all data to a
 * string and back.
 * 
 */
public class TestLogSingleTest {
	/**
	 * Positions of the fields in the ';'-separated record built by toString. They must match the
	 * order of its format string; indexes 12 (processed) and 13 (enabled) are used as plain
	 * numbers in the parsing constructor.
	 */
	private static final int IS_ABORTED_INDEX = 10;
	private static final int IS_AUTOMATED_INDEX = 2;
	private static final int IS_RETRY_INDEX = 8;
	private static final int IS_SKIPPED_INDEX = 9;
	private static final int RETRY_COUNT_INDEX = 11;
	private static final int START_PARAMS_INDEX = 6;
	private static final int TEST_FINISHEDAT_INDEX = 4;
	private static final int TEST_ID_INDEX = 0;
	private static final int TEST_IS_PASSED_INDEX = 5;
	private static final int TEST_NAME_INDEX = 1;
	private static final int TEST_STARTAT_INDEX = 3;
	private static final int USER_RESPONSES_INDEX = 7;
	public static final String TEST_INFOS_IN_BUNDLE = "testinfos";
	public static final String TEST_INFO_BUNDLE_IN_INTENT = "tests";

	public int getRetryInfo() {
		return mRetryInfo;
	}

	public int getTestId() {
		return mTestId;
	}

	public String getTestName() {
		return mTestName;
	}

	public boolean isTestAutomated() {
		return mTestIsAutomated;
	}

	public long getTestStartedAt() {
		return mTestStartedAt;
	}

	public long getTestFinishedAt() {
		return mTestFinishedAt;
	}

	public ArrayList<TestLogStartParam> getAllStartParams() {
		return mAllStartParams;
	}

	public ArrayList<TestLogUserResponse> getAllUserResponses() {
		return mAllUserResponses;
	}

	public boolean isTestPassed() {
		return mTestIsPassed;
	}

	public boolean isUserClickedRetry() {
		return mUserClickedRetry;
	}

	public boolean isUserClickedSkip() {
		return mUserClickedSkip;
	}

	public boolean isUserClickedAbortAll() {
		return mUserClickedAbortAll;
	}

	private int mRetries;
	private int mRetryInfo = 0;
	private int mTestId = -1;
	private String mTestName;
	private boolean mTestIsAutomated;
	private long mTestStartedAt;
	private long mTestFinishedAt;
	private boolean mTestIsPassed;
	private ArrayList<TestLogStartParam> mAllStartParams = null;
	private ArrayList<TestLogUserResponse> mAllUserResponses = null;
	private boolean mUserClickedRetry;
	private boolean mUserClickedSkip;
	private boolean mUserClickedAbortAll;
	private boolean mIsEnabled = false;
	private boolean mIsProcessed = false;

	/**
	 * Main constructor which initializes an object with all needed data members
	 * 
	 * @param retryInfo
	 *            retry information for the current test
	 * @param testId
	 *            test id
	 * @param testName
	 *            test name
	 * @param isAutomated
	 *            indicates wheter test is automated or manual
	 * @param testStartedAt
	 *            test start time
	 * @param testFinishedAt
	 *            test finish time
	 * @param ipassed
	 *            test result
	 * @param allStartParams
	 *            all start parameters
	 * @param allUserResponses
	 *            contains all user responses for current test
	 * @param isUserClickedRetry
	 *            indicator whether used clicked retry
	 * @param isUserClickedSkip
	 *            indicator whether used clicked skip
	 * @param isUserClickedAbortAll
	 *            indicator whether test run was aborted
	 * @param retries
	 *            not used
	 * @param isprocessed
	 *            indicator whether the test was processed
	 * @param isenabled
	 *            indicator whether the test is enabled
	 */

	public TestLogSingleTest(int retryInfo, int testId, String testName, boolean isAutomated, long testStartedAt,
			long testFinishedAt, boolean ipassed, ArrayList<TestLogStartParam> allStartParams,
			ArrayList<TestLogUserResponse> allUserResponses, boolean isUserClickedRetry, boolean isUserClickedSkip,
			boolean isUserClickedAbortAll, int retries, boolean isprocessed, boolean isenabled) {
		mRetryInfo = retryInfo;
		mTestId = testId;
		mTestName = testName;
		mTestIsAutomated = isAutomated;
		mTestStartedAt = testStartedAt;
		mTestFinishedAt = testFinishedAt;
		mTestIsPassed = ipassed;
		// The lists are stored by reference, so later changes the caller makes to them show up in
		// this object.
		mAllStartParams = allStartParams;
		mAllUserResponses = allUserResponses;
		mUserClickedRetry = isUserClickedRetry;
		mUserClickedSkip = isUserClickedSkip;
		mUserClickedAbortAll = isUserClickedAbortAll;
		mIsProcessed = isprocessed;
		mIsEnabled = isenabled;
	}

	/**
	 * Constructor which converts a log string to a TestLogSingleTest object.
	 * 
	 * @param logEntry
	 *            string received upon calling toString method
	 * @throws Exception
	 *             if an exception occurs during construction of the object
	 */
	public TestLogSingleTest(String logEntry) throws Exception {
		// The record needs at least 14 ';'-separated fields, or an ArrayIndexOutOfBoundsException
		// is thrown. A name or value containing ';', '|' or '&' shifts the fields and breaks
		// parsing.
		if (logEntry != null) {
			String[] entryParts = logEntry.split(";");
			for (String str : entryParts) {
				LoggerUtil.logi(str);
			}

			LoggerUtil.logi("params: " + entryParts[START_PARAMS_INDEX]);
			// extract test infos
			String testId = entryParts[TEST_ID_INDEX];
			String testName = entryParts[TEST_NAME_INDEX];
			String isAutomated = entryParts[IS_AUTOMATED_INDEX];
			String testStartAt = entryParts[TEST_STARTAT_INDEX];
			String testFinishedAt = entryParts[TEST_FINISHEDAT_INDEX];
			String testIsPassed = entryParts[TEST_IS_PASSED_INDEX];
			String startParams = entryParts[START_PARAMS_INDEX];
			// toString wraps each list in brackets. Removing every '[' and ']' also strips any
			// brackets inside parameter values.
			startParams = startParams.replaceAll("\\[", "");
			startParams = startParams.replaceAll("\\]", "");
			String[] startParamsDetails;

			// see if there'are user promts that are not represented as array
			if (startParams.indexOf("&") == -1) {
				startParamsDetails = new String[1];
				startParamsDetails[0] = startParams;
				startParamsDetails[0] = startParams.replaceAll("\\[", "");
				startParamsDetails[0] = startParams.replaceAll("\\]", "");

			} else {
				startParamsDetails = startParams.split("\\|");
			}
			// construct all start parameters for this single test
			ArrayList<TestLogStartParam> startParamsArray = new ArrayList<TestLogStartParam>(
					startParamsDetails.length);

			for (String singleParamSet : startParamsDetails) {
				LoggerUtil.logi("sp" + singleParamSet);
				TestLogStartParam param = new TestLogStartParam(singleParamSet);
				startParamsArray.add(param);
			}

			String userResponses = entryParts[USER_RESPONSES_INDEX];

			LoggerUtil.logi("UR1: " + userResponses);
			String[] userResponsesDetails;
			// see if there're user responses that are not represented as array
			if (userResponses.indexOf("&") == -1) {
				userResponsesDetails = new String[1];
				userResponses = userResponses.replaceAll("\\[", "");
				userResponses = userResponses.replaceAll("\\]", "");
				userResponsesDetails[0] = userResponses;
			} else {
				userResponses = userResponses.replaceAll("\\[", "");
				userResponses = userResponses.replaceAll("\\]", "");
				userResponsesDetails = userResponses.split("\\|");
			}
			ArrayList<TestLogUserResponse> userResponsesArray = new ArrayList<TestLogUserResponse>(
					userResponsesDetails.length);

			if (userResponsesDetails.length != 0) {
				for (String singleResponseSet : userResponsesDetails) {
					LoggerUtil.logi("UR: " + singleResponseSet);
					TestLogUserResponse userResp;
					// A response whose constructor throws is dropped without logging, so the list
					// can be shorter than the stored record. Start parameters are not guarded like
					// this, so their exceptions propagate.
					try {
						userResp = new TestLogUserResponse(singleResponseSet);
						userResponsesArray.add(userResp);
					} catch (Exception e) {}
				}
			}
			String isRetry = entryParts[IS_RETRY_INDEX];
			String isSkipped = entryParts[IS_SKIPPED_INDEX];
			String isAborted = entryParts[IS_ABORTED_INDEX];
			String retries = entryParts[RETRY_COUNT_INDEX];
			String isprocessed = entryParts[12];
			String isenabled = entryParts[13];

			// assign variable values
			mRetryInfo = Integer.parseInt(retries);
			// parseInt and parseLong throw NumberFormatException on bad text, and it propagates to
			// the caller. parseBoolean gives false for anything other than "true", ignoring case.
			mTestId = Integer.parseInt(testId);
			mTestName = testName;
			mTestIsAutomated = Boolean.parseBoolean(isAutomated);
			mTestStartedAt = Long.parseLong(testStartAt);
			mTestFinishedAt = Long.parseLong(testFinishedAt);
			mTestIsPassed = Boolean.parseBoolean(testIsPassed);
			mAllStartParams = startParamsArray;
			mAllUserResponses = userResponsesArray;
			mUserClickedRetry = Boolean.parseBoolean(isRetry);
			mUserClickedSkip = Boolean.parseBoolean(isSkipped);
			mUserClickedAbortAll = Boolean.parseBoolean(isAborted);
			mIsProcessed = Boolean.parseBoolean(isprocessed);
			mIsEnabled = Boolean.parseBoolean(isenabled);
		} else {
			// A null entry is rejected here instead of failing later in split.
			throw new Exception("Log is null.");
		}
	}

	/**
	 * This constructor is used for constructing a single test object with
	 * only a name, an id and an enabled state
	 * 
	 * @param testName
	 * @param testId
	 * @param isEnabled
	 */
	public TestLogSingleTest(String testName, int testId, boolean isEnabled) {
		// All other fields keep their defaults: times 0, flags false, retry info 0 and both lists
		// null.
		mTestName = testName;
		mTestId = testId;
		mIsEnabled = isEnabled;
	}

	/**
	 * Constructs a string representing a single test
	 * 
	 * @return a string representing a single test
	 */
	@Override
	public String toString() {
		// Field order must match the *_INDEX constants. Example: new TestLogSingleTest("Audio", 3,
		// true) gives "3;Audio;false;0;0;false;[];[];false;false;false;0;false;true". A null name
		// is written as "null".
		String test = String.format("%d;%s;%s;%s;%s;%s;[%s];[%s];%s;%s;%s;%d;%s;%s", getTestId(), getTestName(),
				isTestAutomated(), getTestStartedAt(), getTestFinishedAt(), isTestPassed(), getAllStartParamsString(),
				getAllUserResponsesString(), isUserClickedRetry(), isUserClickedSkip(), isUserClickedAbortAll(),
				getRetryInfo(), isProcessed(), isEnabled());
		return test;
	}

	/**
	 * Represents all user responses in order to include them in the string
	 * log's file format
	 * 
	 * @return string containning all user responses
	 */
	public String getAllUserResponsesString() {
		// Entries are joined with '|'. A null or empty list gives "", which toString writes as
		// "[]".
		String resString = "";
		if (getAllUserResponses() != null) {
			for (TestLogUserResponse param : getAllUserResponses()) {
				resString += param.toString() + "|";
			}
			if (resString.length() > 0) {
				// Drops the trailing separator, e.g. "1&a&b|2&c&d|" becomes "1&a&b|2&c&d".
				resString = resString.substring(0, resString.length() - 1);
			}
		}
		return resString;
	}

	public void setAllStartParams(ArrayList<TestLogStartParam> params) {
		mAllStartParams = params;
	}

	public void setAllUserResponses(ArrayList<TestLogUserResponse> responses) {
		mAllUserResponses = responses;
	}

	/**
	 * Represents all start parameters in order to include them in the string
	 * log's file format
	 * 
	 * @return string containning all start parameters
	 */
	public String getAllStartParamsString() {
		String resString = "";
		if (getAllStartParams() != null) {
			for (TestLogStartParam param : getAllStartParams()) {
				resString += param.toString() + "|";
			}
			if (resString.length() > 0) {
				resString = resString.substring(0, resString.length() - 1);
			}
		}
		return resString;
	}

	/**
	 * Converts an array list of TestLogSingleTest objects into an array list
	 * of log strings
	 * 
	 * @param tests
	 *            : arraylist of TestLogSingleTest objects
	 * @return arraylist of log strings created by the TestLogSingleTest objects
	 */
	public static ArrayList<String> convertToStringArray(ArrayList<TestLogSingleTest> tests) {
		// tests must not be null. The result keeps the same order, one string per test.
		ArrayList<String> stringTestInfos = new ArrayList<String>(tests.size());
		for (TestLogSingleTest test : tests) {
			stringTestInfos.add(test.toString());
		}
		return stringTestInfos;
	}

	/**
	 * Creates intent and puts all information about all tests in a bundle
	 * 
	 * @param context
	 *            current activity context
	 * @param classToStart
	 *            class to start
	 * @param tests
	 *            array list of test information objects
	 * @return intent with encapsulated bundle inside containing all test
	 *         information
	 */
	public static Intent createIntentWithAllTestsBundle(ArrayList<TestLogSingleTest> tests, Context context,
			Class<?> classToStart) {
		// setClass makes the intent explicit, so it targets only classToStart.
		Intent startTest = createIntentWithAllTestsBundle(tests);
		// set to which class this intent should point to
		startTest.setClass(context, classToStart);
		return startTest;
	}

	/**
	 * Creates intent and puts all information about all tests in a bundle
	 * 
	 * @param tests
	 *            array list of test information objects
	 * @return intent with encapsulated bundle inside with carrying information
	 *         about all tests
	 */
	public static Intent createIntentWithAllTestsBundle(ArrayList<TestLogSingleTest> tests) {
		Intent startTest = new Intent();
		Bundle bundle = new Bundle();
		// convert the array list of tests to strings, which will be put inside
		// the bundle
		ArrayList<String> testsDescriptions = convertToStringArray(tests);
		// The list is nested in a Bundle under TEST_INFOS_IN_BUNDLE, which goes into the intent
		// under TEST_INFO_BUNDLE_IN_INTENT. getTestInfoArrayList reads the same two keys.
		bundle.putStringArrayList(TEST_INFOS_IN_BUNDLE, testsDescriptions);
		startTest.putExtra(TEST_INFO_BUNDLE_IN_INTENT, bundle);
		return startTest;
	}

	/**
	 * Function unpacks the intent that carries the descriptions of all tests.
	 * 
	 * @param intent
	 *            intent that carries the test descriptions
	 * @return an array list of test objects built from the descriptions stored
	 *         within the bundle, or null on failure
	 */
	public static ArrayList<TestLogSingleTest> getTestInfoArrayList(Intent intent) {
		// Any failure gives null for the whole list, never a partial list. This covers a missing
		// bundle or list and any entry that fails to parse.
		try {
			// get the bundle extra from the intent
			Bundle bundle = intent.getBundleExtra(TestLogSingleTest.TEST_INFO_BUNDLE_IN_INTENT);
			// get the information from the bundle
			ArrayList<String> testDescriptions = bundle.getStringArrayList(TEST_INFOS_IN_BUNDLE);

			ArrayList<TestLogSingleTest> tests = new ArrayList<TestLogSingleTest>(testDescriptions.size());

			for (String st : testDescriptions) {
				TestLogSingleTest testInfo = new TestLogSingleTest(st);
				tests.add(testInfo);
			}
			return tests;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Updates test specific params in an ArrayList of TestLogSingleTest objects
	 * 
	 * @param tests
	 * @param testId
	 * @param isprocessed
	 * @param ispassed
	 * @param testUserPromptsResponses
	 * @param startedAt
	 * @param finishedAt
	 * @param retries
	 * @return the list of test with the updates for one of the defined tests
	 */
	public static ArrayList<TestLogSingleTest> updateTestInfo(ArrayList<TestLogSingleTest> tests, int testId,
			boolean isprocessed, boolean ispassed, TestUserPromptsResponses testUserPromptsResponses, long startedAt,
			long finishedAt, int retries) {
		LoggerUtil.logi("tests: " + tests);
		LoggerUtil.logi("testId " + testId);
		LoggerUtil.logi("isprocessed " + isprocessed);
		LoggerUtil.logi("ispassed " + ispassed);

		LoggerUtil.printTests(tests);
		// find the desired test
		for (int i = 0; i < tests.size(); i++) {
			TestLogSingleTest test = tests.get(i);
			if (test.getTestId() == testId) {
				// update the passed and processed parameters
				test.isProcessed(isprocessed);
				test.isPassed(ispassed);
				test.mTestStartedAt = startedAt;
				test.mTestFinishedAt = finishedAt;
				test.mRetryInfo = retries;
				// With null responses, the stored start parameters and user responses are kept
				// unchanged.
				if (testUserPromptsResponses != null) {
					test.setAllStartParams(testUserPromptsResponses.getStartParams());
					test.setAllUserResponses(testUserPromptsResponses.getUserReponses());
				}
				// move the updated test to the end of the list
				tests.remove(i);
				tests.add(test);
				LoggerUtil.logi("testId " + testId);
				LoggerUtil.printTests(tests);
				break;
			}
		}

		return tests;
	}

	public boolean isEnabled() {
		return mIsEnabled;
	}

	public boolean isProcessed() {
		return mIsProcessed;
	}

	/**
	 * Setter despite the getter-style name; updateTestInfo uses it to mark a test as processed.
	 */
	public void isProcessed(boolean val) {
		mIsProcessed = val;
	}

	public void isPassed(boolean val) {
		mTestIsPassed = val;
	}

	public boolean isPassed() {
		return mTestIsPassed;
	}

}
