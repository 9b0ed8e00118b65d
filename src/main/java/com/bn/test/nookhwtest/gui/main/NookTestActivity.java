/*
 * Shows the test selection screen: a full-screen list of hardware test names with checkbox states
 * held by the adapter, plus Start, Exit and View Log buttons. When Start is pressed, the listener
 * reads each row's label and checked state back from the adapter, collects the checked rows as
 * TestLogSingleTest entries and hands the whole list to TestResultsActivity inside an intent, then
 * finishes. A wake lock is taken in onResume and released in onPause while this screen is in
 * front.
 */
package com.bn.test.nookhwtest.gui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.gui.logviewer.LogViewerActivity;
import com.bn.test.nookhwtest.gui.tests.TestActivity;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.androidWakeLocker.TestWakeLock;
import com.bn.test.nookhwtest.utils.androidlogger.LoggerUtil;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;

import java.util.ArrayList;

public class NookTestActivity extends Activity {

    /**
     * Row order here is the order of the list on screen, and a row's position becomes the index
     * stored with each selected test when Start is pressed.
     */
    private final String[] TEST_NAMES = {"Automated", "Touch Screen", "Display", "Brightness", "Buttons", "Accelerometer",  "Proximity", "ALS", "USB/Charging", "Audio", "SD Card", "WiFi", "3G"};
	/**
	 * Holds only the rows that were checked when Start was pressed; the initial capacity is just a
	 * size hint, so selecting fewer tests leaves it shorter than TEST_NAMES.
	 */
	private ArrayList<TestLogSingleTest> mTestInfos = new ArrayList<TestLogSingleTest>(TEST_NAMES.length);
	private AlertDialog mExitDialogue = null;
	AdapterTests mAdapter;
	ListView list = null;
	/**
	 * Snapshot of the adapter's per-row checked flags, read by row position in the Start listener.
	 */
	private ArrayList<Boolean> mStateCheckBox;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        /* Always define NoActivityTitle feature */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title feature must be requested before setContentView, which is why these window
		// settings come first.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        							   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        setContentView(R.layout.main);
        LoggerUtil.logi("****************************************** " + Build.MODEL);
        
        /* Load default parameters */
        ApplicationConfiguration.setDefaultValue();
        
        // Fill the list with the test names
        list = (ListView) findViewById(R.id.lvTestsListView);	
		mAdapter = new AdapterTests(this, TEST_NAMES);
		list.setAdapter(mAdapter);
		
		// we put the Application version in dynamically 
		TextView txtAppInfo = (TextView)findViewById(R.id.txtAppInfo);
		// The version is appended to the trimmed text the layout already gives this view, so the
		// layout's label reads as a prefix.
		String title = txtAppInfo.getText().toString().trim() + " " + ApplicationConfiguration.getAppVersion(this);
		txtAppInfo.setText(title);

	
		// run listener for button Start in separated onClick method 
         Button btnStartTest = (Button) findViewById(R.id.btnStartTest);
         btnStartTest.setOnClickListener(listener);

		// exit test 
		Button btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {
		@Override public void onClick(View v) {
            finish();
            // finish() ends this screen and moveTaskToBack also sends the task behind other apps,
            // so the user leaves the test tool.
            moveTaskToBack(true);
		}
		});  

	 Button btnViewLog = (Button) findViewById(R.id.btnViewLog);
	 btnViewLog.setOnClickListener(new View.OnClickListener() {
	 @Override public void onClick(View v) {
		Intent openLog = new Intent();
        openLog.setClass(NookTestActivity.this, LogViewerActivity.class);
        startActivity(openLog);
        // This screen is finished, so back navigation from the log viewer does not return to this
        // instance.
        finish();
	 }
	});   
    }

    
    public void onStop () {
    	super.onStop();
    }
    
    public void onDestroy () {
    	super.onDestroy();
    }
    
    public void onResume () {
        try {
           // The wake lock is taken on resume and released in onPause, so the device is kept awake
           // only while this screen is in front.
           TestWakeLock.acquireWakeLock(this);
	       super.onResume();
        } catch (Exception e) {
		    e.printStackTrace();
        }
    }
    
    public void onPause () {
        try {
           TestWakeLock.releaseWakeLock();
	       super.onPause();
        } catch (Exception e) {
		    e.printStackTrace();
        }
    }
      
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// handleBackButton decides whether it handles the key; only when it returns false does the
		// default key handling run, and the event is reported as consumed either way.
		if (!TestActivity.handleBackButton(keyCode, this, mExitDialogue)) {
			super.onKeyDown(keyCode, event);
		}
		return true;
	}

    public View.OnClickListener listener = new View.OnClickListener()
    {
	    @Override
	    public void onClick(View v) {

	       String TestName = "";     // get currrent text from checkbox Gui label   
	       boolean status = false;   // take status from checkbox

	       // Remember the checkbox states from the adapter
	       mStateCheckBox = mAdapter.getStateCheckBox();

	       // get all checkbox and put in arrayList
	       int len = list.getAdapter().getCount();
	       for (int i = 0; i < len; i++)
	       {
             // No recycled view is passed, so the adapter is asked to build the row for position i
             // and the label is read from that view.
             View v2 = list.getAdapter().getView(i, null, null);
	         LinearLayout ll = (LinearLayout) v2;
	         int llc = ll.getChildCount();

	         for (int j = 0; j < llc; j++)
	         {
		       View v3 = ll.getChildAt(j);
		       LinearLayout ll2 = (LinearLayout) v3;
		       status = mStateCheckBox.get(i);

		       // Within a row, a child layout with exactly two children is taken to hold the label
		       // as its second child. A row is kept only if its checked flag is true; e.g. with
		       // rows 0 and 3 checked, two entries are added carrying indices 0 and 3.
		       if (ll2.getChildCount() == 2)
		       {
			     TextView tv = (TextView) ll2.getChildAt(1);
		 	     TestName = tv.getText().toString();
		        }
	         }
	
	         // copy values to tab - only if it is enabled 
	         if (status) mTestInfos.add(new TestLogSingleTest(TestName, i, status));
	        }

	        LoggerUtil.printTests(mTestInfos);

	        // The whole selection travels to TestResultsActivity inside the intent, and this
	        // screen finishes, so pressing Start again needs a new instance.
	        Intent intent = TestLogSingleTest.createIntentWithAllTestsBundle(mTestInfos);
	        intent.setClass(NookTestActivity.this, TestResultsActivity.class);
	        startActivity(intent);
	        finish();
	     }
     };	
}
