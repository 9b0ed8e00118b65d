package com.bn.test.nookhwtest.utils.xmlfilelogger;

import com.bn.test.nookhwtest.utils.androidlogger.LoggerUtil;

/**
 * Holds one user response (id, name, value) and converts it to "id&name&value" and back, in the
 * same format as TestLogStartParam.
 */
public class TestLogUserResponse {
	private static final int RESPONSE_ID_INDEX = 0;
	private static final int RESPONSE_NAME_INDEX = 1;
	private static final int RESPONSE_VALUE_INDEX = 2;

	private int mResponseId = -1;
	private String mRespName;
	private String mRespValue;

	/**
	 * Main constructor which takes all data members and initializes the object
	 * 
	 * @param responseId
	 *            user response identificator
	 * @param paramName
	 *            user response name
	 * @param paramValue
	 *            user response value
	 */
	public TestLogUserResponse(int responseId, String paramName, String paramValue) {
		mResponseId = responseId;
		mRespName = paramName;
		mRespValue = paramValue;
	}

	/**
	 * Constructor which converts a log string to a TestLogUserResponse object.
	 * 
	 * @param singleParamsSet
	 *            string received upon calling toString method
	 */
	public TestLogUserResponse(String singleParamsSet) {
		// Strings under five characters are only logged; the id stays -1 and the name and value
		// stay null.
		if (singleParamsSet.length() < 5) {
			LoggerUtil.logi("Malformed parameter: " + singleParamsSet);
		} else {
			String[] responseDetails = singleParamsSet.split("&");

			LoggerUtil.logi("Param:" + singleParamsSet);

			int responseId = -1;
			String responseName = "";
			String responseValue = "";
			// Any part count other than three, e.g. a '&' inside the value, gives id -1 with empty
			// name and value.
			if (responseDetails.length == 3) {
				try{
					// A non-numeric id leaves -1 while the name and value are still kept.
					responseId = Integer.parseInt(responseDetails[RESPONSE_ID_INDEX]);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				responseName = responseDetails[RESPONSE_NAME_INDEX];
				responseValue = responseDetails[RESPONSE_VALUE_INDEX];
			}
			mResponseId = responseId;
			mRespName = responseName;
			mRespValue = responseValue;
		}
	}

	/**
	 * Retrieves user response id
	 * 
	 * @return id of the user response
	 */
	public int getResponseId() {
		return mResponseId;
	}

	/**
	 * Retrieves user response name
	 * 
	 * @return name of the user response
	 */
	public String getResponseName() {
		return mRespName;
	}

	/**
	 * Retrieves user response value
	 * 
	 * @return value of the user response
	 */
	public String getResponseValue() {
		return mRespValue;
	}

	/**
	 * Retrieves the user responses in a string formatted for the file log
	 * 
	 * @return a string representing user responses in the file format
	 */
	@Override
	public String toString() {
		return String.format("%s&%s&%s", getResponseId(), getResponseName(), getResponseValue());
	}
}
