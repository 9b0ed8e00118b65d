package com.bn.test.nookhwtest.gui.tests;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.gui.main.NookTestActivity;
import com.bn.test.nookhwtest.gui.main.TestResultsActivity;
import com.bn.test.nookhwtest.utils.TestUserPromptsResponses;
import com.bn.test.nookhwtest.utils.androidWakeLocker.TestWakeLock;
import com.bn.test.nookhwtest.utils.androidlogger.LoggerUtil;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;

import java.util.ArrayList;

/**
 * Base class for the test screens. It sets up a full-screen window and the common Skip/Retry/Abort
 * buttons, holds a wake lock while in the foreground, and handles navigation to the results screen
 * or the main menu.
 */
public class TestActivity extends Activity {

    Button btnSkipFailed;
    Button btnRetry;        //retry, visible only after a failure
    Button btnAbort;        //user asked to abort test
    protected TestUserPromptsResponses mTestUserPromptsResponses;
    private AlertDialog mExitDialogue = null;

    protected long mStartTime;
    protected int mRetriesCount = 0;

    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.testcontrol);

        // These bindings point at the testcontrol layout. Subclasses that call setContentView
        // again must call initTestControls again.
        initTestControls();
    }

    //******************************  Control stuff  ************************************//
    public void initTestControls() {
        btnSkipFailed = (Button)findViewById(R.id.btn_skip_failed);
        btnRetry = (Button)findViewById(R.id.btn_restart_test);
        btnAbort = (Button)findViewById(R.id.btn_abortall);

        btnRetry.setVisibility(View.GONE);
        btnSkipFailed.setVisibility(View.VISIBLE);
        btnAbort.setVisibility(View.VISIBLE);
    }

    public void initTestStartTime() {
        // Wall-clock time in milliseconds. Subclasses that restore mStartTime keep the original
        // start across recreation.
        mStartTime = System.currentTimeMillis();
    }

    public long getTestStartTime() {
        return mStartTime;
    }

    public long getTestFinishTimeNow() {
        return System.currentTimeMillis();
    }

    /**
     * This method transfers a user to the Main Menu Activity. Testing will be terminated.
     * This method is used in case when user decides to Abort all tests due to some other events.
     */
    protected void abortAllTests(Activity activity) {
        // Returns to the main menu without calling updateTestInfo, so this test's result is not
        // stored.
        Intent goToMain = new Intent();
        goToMain.setClass(activity, NookTestActivity.class);
        startActivity(goToMain);
        activity.finish();
    }

    //stores the result of the current test and opens the results screen
    protected void finishTest(ArrayList<TestLogSingleTest> mTestInfos, int TEST_INDEX, TestActivity activity, boolean result) {
        // Every test is marked completed, whatever the result. The retry count and the start and
        // finish times are stored alongside it.
        ArrayList<TestLogSingleTest> resBundle = TestLogSingleTest.updateTestInfo(
                mTestInfos,
                TEST_INDEX,
                true,       //test completed
                result,
                activity.mTestUserPromptsResponses,
                getTestStartTime(),
                getTestFinishTimeNow()
                , mRetriesCount);

        Intent resIntent = TestLogSingleTest.createIntentWithAllTestsBundle(resBundle, activity, TestResultsActivity.class);

        startActivity(resIntent);
        // Finishing here means Back from the results screen cannot return to this test.
        activity.finish();
    }

    @Override
    public void onPause() {
        try {
            // The lock is released on pause and acquired again on resume, so it is held only while
            // a test is in the foreground. Exceptions are printed and swallowed.
            TestWakeLock.releaseWakeLock();          //set for default power saving mode
            super.onPause();
        } catch (Exception e)  {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            TestWakeLock.acquireWakeLock(this);        //set Wake lock for full power

            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the BACK key, which causes the exit dialog to show.
     * Other keys are passed to the default handler.
     * @param keyCode
     * @param event
     * @return always true.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is reported as handled, including keys passed on to the default handler.
        if (!handleBackButton(keyCode, this, mExitDialogue))
            super.onKeyDown(keyCode, event);

        return true;
    }

    /**
     * Returns true only for Back, after showing a new Yes/No exit dialog; each press builds a new
     * dialog.
     */
    public static boolean handleBackButton(int keyCode, Activity activity, AlertDialog dialog) {

        LoggerUtil.logi("key: " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {

                //create Dialog, to prompt user (Yes/No) on application exit
             CharSequence[] items = {"Yes", "No"};

             AlertDialog alert = createAlertDialogue(activity, items, "Do you want to exit from application?",
                     getStartCancelClickHandler(items, activity, dialog));

             alert.show();

             // Returning true stops the caller from passing Back on to the default handler, so the
             // activity does not close by itself.
             return true;           //event processed
        }

        return false;
    }

    /**
     *
     * @param owner Activity, which owns event.
     * @param eList  list, where items to be placed
     * @param dialogueTitle title of the dialog
     * @param onClickListenerHandler handler for item clicks
     * @return the created dialog
     */
    public static AlertDialog createAlertDialogue(Activity owner, CharSequence[] eList, String dialogueTitle, DialogInterface.OnClickListener onClickListenerHandler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner);
        builder.setTitle(dialogueTitle);
        builder.setItems(eList, onClickListenerHandler);

        AlertDialog alert = builder.create();
        alert.setOwnerActivity(owner);

        return alert;
    }

    /**
     * The item index follows the order of the items array: 0 is Yes and 1 is No.
     */
    public static DialogInterface.OnClickListener getStartCancelClickHandler(final CharSequence[]items,final Activity activity,final AlertDialog mExitDialogue) {

        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                switch (item) {
                    case 0:         //YES from dialog
                        activity.finish();              //finish current activity
                        // The task moves to the background after the activity finishes, so the app
                        // leaves the screen rather than showing an earlier activity.
                        activity.moveTaskToBack(true);  //move task to back of current activity
                        break;

                    case 1:              //NO from dialog
                        // A list dialog closes itself when an item is clicked, so No needs nothing
                        // beyond this optional dismiss.
                        if (mExitDialogue != null) {    //simply close exit dialog
                            mExitDialogue.dismiss();
                        }
                        break;
                };

            }
        };
    }
}
