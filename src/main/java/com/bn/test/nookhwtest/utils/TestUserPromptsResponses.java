/*
 * Collects a test's start parameters and user responses in two lists, with each entry built from
 * an id, a name and a value. The add methods build entries through the create methods and append
 * them. The getters return the lists held by this object, so callers see later additions.
 */
package com.bn.test.nookhwtest.utils;

import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogStartParam;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogUserResponse;

import java.util.ArrayList;

public class TestUserPromptsResponses {
    private ArrayList<TestLogStartParam> mStartParams;
    private ArrayList<TestLogUserResponse> mUserResponses;

    public TestUserPromptsResponses() {
        // A capacity of 5 only presizes the lists; they still grow past five entries.
        mStartParams = new ArrayList<TestLogStartParam>(5);
        mUserResponses = new ArrayList<TestLogUserResponse>(5);
    }

    /**
     * Keeps the passed lists as they are, so this object and the caller work on the same lists.
     * With null, the add methods throw a NullPointerException.
     */
    public TestUserPromptsResponses(ArrayList<TestLogStartParam> startParams,
                                    ArrayList<TestLogUserResponse> userResponses) {
        mStartParams = startParams;
        mUserResponses = userResponses;
    }

    public ArrayList<TestLogStartParam> getStartParams() {
        return mStartParams;
    }

    public ArrayList<TestLogUserResponse> getUserReponses() {
        return mUserResponses;
    }

    /**
     * Only builds the entry; addStartParam is what stores it.
     */
    public TestLogStartParam createStartParam(int paramId, String paramName, String paramValue) {
        return new TestLogStartParam(paramId, paramName, paramValue);
    }

    public TestLogUserResponse createUserResponse(int responseId, String responseName, String responseValue) {
        return new TestLogUserResponse(responseId, responseName, responseValue);
    }

    public void addStartParam(int paramId, String paramName, String paramValue) {
        mStartParams.add(createStartParam(paramId, paramName, paramValue));
    }

    public void addUserResponse(int responseId, String responseName, String responseValue) {
        mUserResponses.add(createUserResponse(responseId, responseName, responseValue));
    }

}
