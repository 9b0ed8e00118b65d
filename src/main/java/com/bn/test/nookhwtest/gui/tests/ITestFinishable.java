/*
 * Lets a test screen end itself, passing its result and test index.
 */
package com.bn.test.nookhwtest.gui.tests;

public interface ITestFinishable {
    public void finishTestWithParams(Boolean isTestSuccessful, int TestIndex, TestActivity activity);
}
