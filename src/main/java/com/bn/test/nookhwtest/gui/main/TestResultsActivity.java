/*
 * Serves both as the dispatcher that runs the selected tests one after another and as the summary
 * screen once none remain. onCreate unpacks the test list from the starting intent;
 * startTestsSequance looks for the first entry that is enabled but not yet processed and, through
 * launchTest, starts the matching test activity with the whole list bundled into its intent, then
 * finishes this activity. When every enabled entry is processed, no test is started and the screen
 * lists each processed test with a pass or fail icon. Buttons return to the selection screen, save
 * results to the XML log, or save and then reset that log.
 */
package com.bn.test.nookhwtest.gui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.gui.tests.Test3GActivity;
import com.bn.test.nookhwtest.gui.tests.TestALSActivity;
import com.bn.test.nookhwtest.gui.tests.TestAccelerometerActivity;
import com.bn.test.nookhwtest.gui.tests.TestActivity;
import com.bn.test.nookhwtest.gui.tests.TestAudioActivity;
import com.bn.test.nookhwtest.gui.tests.TestAutomatedActivity;
import com.bn.test.nookhwtest.gui.tests.TestBrightnessActivity;
import com.bn.test.nookhwtest.gui.tests.TestButtonsActivity;
import com.bn.test.nookhwtest.gui.tests.TestDisplayActivity;
import com.bn.test.nookhwtest.gui.tests.TestProximityActivity;
import com.bn.test.nookhwtest.gui.tests.TestSDCardActivity;
import com.bn.test.nookhwtest.gui.tests.TestTouchScreenActivity;
import com.bn.test.nookhwtest.gui.tests.TestUSBChargingActivity;
import com.bn.test.nookhwtest.gui.tests.TestWiFiActivity;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.androidWakeLocker.TestWakeLock;
import com.bn.test.nookhwtest.utils.androidlogger.LoggerUtil;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class TestResultsActivity extends Activity {

	/**
	 * Test list rebuilt from the intent on each creation; when it is null only the 'unable' title
	 * is set and no buttons or rows are wired.
	 */
	private ArrayList<TestLogSingleTest> mTestInfos = null;
	private AlertDialog mExitDialogue = null;
    
	/**
	 * Container that the pass and fail rows are appended to.
	 */
	LinearLayout mTestsLayout;
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* Always define NoActivityTitle feature */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        							   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.testreuslts);
		ScrollView scrollView = (ScrollView) findViewById(R.id.main);
		mTestsLayout = (LinearLayout) findViewById(R.id.main2);
		// ARGB colour: alpha 0xAA (170 of 255) over black, a mostly opaque dark backdrop behind
		// the rows.
		mTestsLayout.setBackgroundColor(0xAA000000);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
      
		Intent startedByIntent = getIntent();
		mTestInfos = TestLogSingleTest.getTestInfoArrayList(startedByIntent);
		if (mTestInfos == null) {
			txtTitle.setText(R.string.result_unable);
		} else {
			LoggerUtil.printTests(mTestInfos);
			
			try {
				// If a test is still pending, its activity is started and finish() is called, but
				// finish() only schedules destruction, so the rest of onCreate still runs and
				// builds buttons and rows on a closing screen. An exception thrown before finish()
				// is printed and this screen stays open with its summary.
				startTestsSequance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Back to main page 
			Button btnCloseResults = (Button) findViewById(R.id.btnBackToMain);
			btnCloseResults.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
                Intent intent = new Intent();
                // A new selection screen is started because NookTestActivity finished itself when
                // the run began.
                intent.setClass(TestResultsActivity.this, NookTestActivity.class);
                startActivity(intent);
                finish();
			}
			});
		
			// Save results to XML log
			final Button btnSaveResults = (Button) findViewById(R.id.btnSaveResults);
			btnSaveResults.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
			    TestLogWriter.writeResultsToXmlLog(mTestInfos, TestResultsActivity.this);
                // The button is hidden after one save so the same results are not written twice
                // from this screen.
                btnSaveResults.setVisibility(View.GONE);
			}
			});

			final Button btnClearLog = (Button) findViewById(R.id.btnClearLog);
			btnClearLog.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
			   // The results are written first. Then the log file is deleted and recreated
			   // empty.
			   TestLogWriter.writeResultsToXmlLog(mTestInfos, TestResultsActivity.this);
               btnClearLog.setVisibility(View.GONE);
               
   	           // The toast appears only when the file existed, was deleted and a new empty file
   	           // was created; other outcomes are silent apart from a printed IOException.
   	           File fXmlFile = new File(ApplicationConfiguration.LOG_FILE_LOCATION);
               if (fXmlFile.exists()) {
            	   if (fXmlFile.delete() ){
                       try {
						if (fXmlFile.createNewFile()) {
	            	        Context context = getApplicationContext();
	            	        Toast toast = Toast.makeText(context, "Log file was cleaned", Toast.LENGTH_LONG);
		                    toast.show();
		                } 
					} catch (IOException e) {
						e.printStackTrace();
					}
                   } 
               }
			}
			});
		
			// ivs and tvs are parallel lists: each processed test adds one icon and one label at
			// the same index, which addLinearLayoutCompleteRow relies on. 12 is only an initial
			// capacity.
			final ArrayList<ImageView> ivs = new ArrayList<ImageView>(12); 
			final ArrayList<TextView> tvs = new ArrayList<TextView>(12); 
			for (TestLogSingleTest testInfo : mTestInfos) {
				// Tests that were never processed get no row; passed ones show the ok icon, failed
				// ones the cross, both with the name in 34 sp text after a tab.
				if (testInfo.isProcessed() && testInfo.isPassed()) {
					final ImageView iv = new ImageView(this);
					iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					iv.setImageResource(R.drawable.ok);
					ivs.add(iv);

					final TextView tv = new TextView(this);
					tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					tv.setText("\t" + testInfo.getTestName());
					tv.setTextSize(34.0f);
					tvs.add(tv);
				} else if (testInfo.isProcessed() && !testInfo.isPassed()) {
					final ImageView iv = new ImageView(this);
					iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					iv.setImageResource(R.drawable.cross);
					ivs.add(iv);

					final TextView tv = new TextView(this);
					tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					tv.setText("\t" + testInfo.getTestName());
					tv.setTextSize(34.0f);
					tvs.add(tv);	
				}
			}
		
			addLinearLayoutCompleteRow(mTestsLayout, ivs, tvs);
		}
    }

    
    /**
     * Each row is a horizontal layout as wide as its parent and as tall as its content, so icon
     * and label sit side by side.
     */
    private LinearLayout createSingleRowLinearLayout() {
    	LinearLayout singleRowLinearLayout = new LinearLayout(this);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	singleRowLinearLayout.setLayoutParams(params);
    	singleRowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
    	return singleRowLinearLayout;
	}

    
    /**
     * Rows are added in list order; index walks ivs and reads tvs at the same position, so tvs
     * must be at least as long as ivs.
     */
    private void addLinearLayoutCompleteRow(LinearLayout main, ArrayList<ImageView> ivs, ArrayList<TextView> tvs) {
    	for (int index=0; index<ivs.size(); ++index) {
    		final ImageView iv = ivs.get(index);
    		final TextView tv = tvs.get(index);
    		LinearLayout singleRowLinearLayout = createSingleRowLinearLayout(); 
        	singleRowLinearLayout.addView(iv);
        	singleRowLinearLayout.addView(tv);
    		main.addView(singleRowLinearLayout);
    	}
	}
    
    
    /**
     * Only the first enabled, unprocessed entry is launched per call; e.g. with entries [Automated
     * processed, Display pending, Audio pending], Display starts and the loop stops, leaving Audio
     * for a later pass. When nothing is pending the loop ends without finishing.
     */
    private void startTestsSequance() throws Exception {
    	for (TestLogSingleTest testInfo : mTestInfos) {
    		if (testInfo.isEnabled() && (!testInfo.isProcessed())) {
    			launchTest(testInfo);
    			finish();
    			break;
    		}
    	}
    }
    
    
    /**
     * Selects the target activity by comparing the entry's id with the ApplicationConfiguration
     * test constants; every launched activity receives the full list, not only this entry. An id
     * matching no constant starts nothing.
     */
    private void launchTest(TestLogSingleTest singleTestData) throws Exception {
    	if (ApplicationConfiguration.TEST_AUTOMATED == singleTestData.getTestId()) {
    		if (!singleTestData.isProcessed()) {
    			startActivity(TestLogSingleTest.createIntentWithAllTestsBundle(mTestInfos, this, TestAutomatedActivity.class));
    		}
    	} else if (ApplicationConfiguration.TEST_TOUCH_SCREEN == singleTestData.getTestId()) {
    		if (!singleTestData.isProcessed()) {
    			startActivity(TestLogSingleTest.createIntentWithAllTestsBundle(mTestInfos, this, TestTouchScreenActivity.class));
    		}
    	} else if (ApplicationConfiguration.TEST_DISPLAY_COLOURS == singleTestData.getTestId()) {
    		if (!singleTestData.isProcessed()) {
    			startActivity(TestLogSingleTest.createIntentWithAllTestsBundle(mTestInfos, this, TestDisplayActivity.class));
    		}
    	} else if (ApplicationConfiguration.TEST_BUTTONS == singleTestData.getTestId()) {
    		if (!singleTestData.isProcessed()) {
    			startActivity(TestLogSingleTest.createIntentWithAllTestsBundle(mTestInfos, this, TestButtonsActivity.class));
    		}
    	} else if (ApplicationConfiguration.TEST_ACCELEROMETER == singleTestData.getTestId()) {
    		if (!singleTestData.isProcessed()) {
    			startActivity(TestLogSingleTest.createIntentWithAllTestsBundle(mTestInfos, this, TestAccelerometerActivity.class));
    		}
    	} else if (ApplicationConfiguration.TEST_PROXIMITY == singleTestData.getTestId()) {
    		if (!singleTestData.isProcessed()) {
    			startActivity(TestLogSingleTest.createIntentWithAllTestsBundle(mTestInfos, this, TestProximityActivity.class));
    		}
    	} else if (ApplicationConfiguration.TEST_ALS == singleTestData.getTestId()) {
    		if (!singleTestData.isProcessed()) {
    			startActivity(TestLogSingleTest.createIntentWithAllTestsBundle(mTestInfos, this, TestALSActivity.class));
    		}
    	} else if (ApplicationConfiguration.TEST_USB == singleTestData.getTestId()) {
    		if (!singleTestData.isProcessed()) {
    			startActivity(TestLogSingleTest.createIntentWithAllTestsBundle(mTestInfos, this, TestUSBChargingActivity.class));
    		}
    	} else if (ApplicationConfiguration.TEST_AUDIO == singleTestData.getTestId()) {
    		if (!singleTestData.isProcessed()) {
    			startActivity(TestLogSingleTest.createIntentWithAllTestsBundle(mTestInfos, this, TestAudioActivity.class));
    		}
    	} else if (ApplicationConfiguration.TEST_SDCARD == singleTestData.getTestId()) {
    		if (!singleTestData.isProcessed()) {
    			startActivity(TestLogSingleTest.createIntentWithAllTestsBundle(mTestInfos, this, TestSDCardActivity.class));
    		}
    	} else if (ApplicationConfiguration.TEST_WIFI == singleTestData.getTestId()) {
    		if (!singleTestData.isProcessed()) {
    			startActivity(TestLogSingleTest.createIntentWithAllTestsBundle(mTestInfos, this, TestWiFiActivity.class));
    		}
    	} else if (ApplicationConfiguration.TEST_3G_MODEM == singleTestData.getTestId()) {
    		if (!singleTestData.isProcessed()) {
    			startActivity(TestLogSingleTest.createIntentWithAllTestsBundle(mTestInfos, this, Test3GActivity.class));
    		}
    	} else if (ApplicationConfiguration.TEST_BRIGHTNESS == singleTestData.getTestId()) {
    		if (!singleTestData.isProcessed()) {
    			startActivity(TestLogSingleTest.createIntentWithAllTestsBundle(mTestInfos, this, TestBrightnessActivity.class));
    		}
    	}
	}
    
	/**
	 * Same back-key handling as the selection screen: the event is always reported as consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!TestActivity.handleBackButton(keyCode, this, mExitDialogue)) {
			super.onKeyDown(keyCode, event);
		}
		return true;
	}
    
    public void onResume () {
        try {
           // The wake lock is held only while this screen is resumed and is released again in
           // onPause.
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
}
