package com.bn.test.nookhwtest.utils.xmlfilelogger;

import com.bn.test.nookhwtest.utils.androidlogger.LoggerUtil;

/**
 * Class which holds information about the user prompts for one test (name,
 * value, id). The class supports the conversion of all data to a string and
 * back.
 * 
 */
public class TestLogStartParam {
	/**
	 * Positions within "id&name&value" as written by toString.
	 */
	private static final int PARAM_ID_INDEX = 0;
	private static final int PARAM_NAME_INDEX = 1;
	private static final int PARAM_VALUE_INDEX = 2;

	private int mParamId = -1;
	private String mParamName;
	private String mParamValue;

	/**
	 * Main constructor which takes all data members and initializes the object
	 * 
	 * @param paramId
	 *            user prompt identificator
	 * @param paramName
	 *            user prompt name
	 * @param paramValue
	 *            user prompt value
	 */
	public TestLogStartParam(int paramId, String paramName, String paramValue) {
		mParamId = paramId;
		mParamName = paramName;
		mParamValue = paramValue;
	}

	/**
	 * Constructor which converts a log string to a TestLogStartParam object.
	 * 
	 * @param singleParamsSet
	 *            string received upon calling toString method
	 */
	public TestLogStartParam(String singleParamsSet) {
		// do a few checks to see if the parameters stored in the log file are
		// correct
		if (singleParamsSet.length() < 5) {
			// Strings under five characters are only logged; the id stays -1 and the name and
			// value stay null. The shortest entry toString can produce, e.g. "1&a&b", is five
			// characters long.
			LoggerUtil.logi("Malformed parameter: " + singleParamsSet);
		} else {
			LoggerUtil.logi("Param:" + singleParamsSet);
			// split the string
			String[] paramDetails = singleParamsSet.split("&");
			// These defaults are kept unless the split gives exactly three parts. A '&' inside a
			// name or value, or an empty value such as "1&a&", changes the part count.
			int paramId = -1;
			String paramName = "";
			String paramValue = "";
			// in case params are with correct length
			if (paramDetails.length == 3) {
				// A non-numeric id leaves -1, but the name and value are still taken.
				try {
					paramId = Integer.parseInt(paramDetails[PARAM_ID_INDEX]);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				paramName = paramDetails[PARAM_NAME_INDEX];
				paramValue = paramDetails[PARAM_VALUE_INDEX];
			}
			// finally assign the desired values
			mParamId = paramId;
			mParamName = paramName;
			mParamValue = paramValue;
		}
	}

	/**
	 * Retrieves user prompt name
	 * 
	 * @return user prompt name
	 */
	public String getParamName() {
		return mParamName;
	}

	/**
	 * Retrieves user prompt value
	 * 
	 * @return user prompt value
	 */
	public String getParamValue() {
		return mParamValue;
	}

	/**
	 * Retrieves user prompt id
	 * 
	 * @return user prompt id
	 */
	public int getParamId() {
		return mParamId;
	}

	/**
	 * Constructs a string representing a single start parameter
	 * 
	 * @return string representing a single start parameter
	 */
	@Override
	public String toString() {
		// Example: id 2, name "volume", value "5" gives "2&volume&5". Null fields are written as
		// "null".
		return String.format("%s&%s&%s", getParamId(), getParamName(), getParamValue());
	}
}
