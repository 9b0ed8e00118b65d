package com.bn.test.nookhwtest.gui.tests;

/**
 * All test classes, where some initial start parameters happening and some user responses possible, MUST
 * implement this interface. Thus user enabled code for start parameters and user input will be grouped, and found easily.
 * Also methods implemented, must execute very short.
 */
public interface ITestDetailsLoggable {
    /**
     * Called once at start to record the parameters the test begins with.
     */
    public void initStartParams ();     //write code, where some properties could be requested from user
    /**
     * The tests call this from finishTestWithParams before finishTest, so responses reach the
     * result bundle.
     */
    public void setUserResponses ();    //write code, where some user responses could be requested by user or responses occurred.
}
