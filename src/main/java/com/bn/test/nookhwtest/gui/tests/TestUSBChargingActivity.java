/*
 * Walks the user through a four-stage power test: plug in USB, unplug it, plug in a charger, then
 * unplug it. Each battery-changed broadcast makes getChargeSourceInfo run "dumpsys battery" and
 * scan its output, and mStep moves forward by at most one stage per scan when a matching line
 * shows the expected state. Power and mass-storage broadcasts feed the same receiver, which is
 * registered in onResume and dropped in onPause. The text seen at each stage is kept and recorded
 * as the user response when finishTestWithParams ends the test. Skip offers one retry prompt, and
 * Retry restarts from stage 0 through initTest.
 */
package com.bn.test.nookhwtest.gui.tests;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.TestUserPromptsResponses;
import com.bn.test.nookhwtest.utils.androidlogger.LoggerUtil;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class TestUSBChargingActivity extends TestActivity implements ITestDetailsLoggable, ITestFinishable {
	private TextView mBattUsbCharge,mBattStatus;
	private TextView mTxtInstruction;
	
	
	/**
	 * Text shown when each stage was reached; a field stays null if its stage never completed.
	 */
	private String mChargingConnResponse;
	private String mChargingDisconnResponse;
	private String mUsbConnResponse;
	private String mUsbDisconnResponse;
	
	
	/**
	 * Stage counter: 0 waits for USB in, 1 for USB out, 2 for charger in, 3 for charger out, and 4
	 * is the retry prompt after Skip. Stage 4 matches no branch in the scan, so cable changes stop
	 * advancing the test until Retry resets it.
	 */
	private int mStep;
	/**
	 * True until Skip is pressed after the last initTest; decides whether Skip offers a retry or
	 * fails the test.
	 */
	private boolean mIsFirstFail;
	private ArrayList<TestLogSingleTest> mTestInfos = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);	
        // A recreated activity keeps its retry count and original start time instead of starting
        // new timing.
        if (savedInstanceState != null)
        {
        	super.onRestoreInstanceState(savedInstanceState);
            mRetriesCount = savedInstanceState.getInt("mRetriesCount");
            mStartTime = savedInstanceState.getLong("mStartTime");
        }else
        {	
        	initTestStartTime();
        }
        // initTest runs in both cases, so the stage always restarts at 0 after recreation.
        initTest();      
	}
	
	/** Resets the test to its first step and sets up the screen. */
	public void initTest() 
	{	    
		// Called from onCreate and from Retry; resetting these two makes Retry a full restart and
		// re-arms the one-time retry offer.
		mStep=0; 
		mIsFirstFail = true;
		
		// The layout is loaded again on every call, so every view reference below is looked up
		// afresh.
		setContentView(R.layout.usb_charging_test);	
		
	
	    Intent startedByIntent = getIntent();	
		mTestInfos = TestLogSingleTest.getTestInfoArrayList(startedByIntent);
	    
		
		mTxtInstruction = (TextView)findViewById(R.id.txtInstruction);
	    mTxtInstruction.setText(R.string.usb_insert);
	    
		mBattUsbCharge = (TextView)findViewById(R.id.battUsbCharge);
		mBattStatus = (TextView)findViewById(R.id.txtBattStatus);
		
		mBattUsbCharge.setVisibility(View.VISIBLE);
		mBattStatus.setVisibility(View.VISIBLE);
				
		btnRetry.setVisibility(View.GONE);
	
		//log test info
		String testsDescr = "";
		 // Only enabled test entries go into the log text, one per line.
		 for(TestLogSingleTest item : mTestInfos){
				 if (item.isEnabled()){
					 testsDescr += item.toString() + "\n";	
				 }
		 }			
		 LoggerUtil.logi(testsDescr);		
		
	    // Shared controls are set up before this class attaches its own click handlers to them.
	    super.initTestControls();
	    initTestControlListeners();
	}
	
	public void initTestControlListeners(){	    
		

		 
		 btnSkipFailed.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View view) {
			    	// While the stage 4 prompt shows, the scan ignores cable changes; pressing
			    	// Skip again before Retry fails the test.
			    	if (mIsFirstFail)
			    	{
			    		mStep=4;        //first failure: offer a retry before failing the test
			    		mTxtInstruction.setText(R.string.usb_retry);
			    		
			    		btnRetry.setVisibility(View.VISIBLE);
			    		
			    		mBattUsbCharge.setVisibility(View.GONE);
						mBattStatus.setVisibility(View.GONE);
			    		mIsFirstFail = false;				
			    	}else
			    	{
			    		finishTestWithParams(false,ApplicationConfiguration.TEST_USB,TestUSBChargingActivity.this);
					}
			    }
			});
		 
	        btnRetry.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View view) {
			    	// Retry rebuilds the screen and restarts at stage 0.
			    	initTest();
			    }
			});
		 
	        btnAbort.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View view) {
			    	abortAllTests(TestUSBChargingActivity.this);
			    }
			});		

	}
	
	
	 /**
	  * Runs "dumpsys battery" and reads its output line by line, logging each line and adding it
	  * to the returned text. Lines containing "USB powered" or "AC powered" are tested for the
	  * substring "true" to update the status views and, when the current stage matches, to advance
	  * mStep and return at once. One call therefore moves at most one stage and leaves later lines
	  * unread. Returns the text read so far, or null if running or reading the command throws.
	  */
	 public String getChargeSourceInfo() {	
	try{  
		String cmd = "dumpsys battery"; 
		LoggerUtil.logi("CMD: " + cmd);
		Process script = Runtime.getRuntime().exec(cmd);
	       BufferedReader in = new BufferedReader(new InputStreamReader(script.getInputStream()));
	       String res = "";
	       String line;
	       while(true)
	       {
	    	   line = in.readLine();
	    	   // Reaching the end of output without a stage change returns all collected text.
	    	   if(line==null) return res;
	    	   LoggerUtil.logi(line);
	    	   res+= line +"\n";
	    		 // For a line such as "USB powered: true" both substring tests match, so at stage
	    		 // 0 the USB-connected text is stored and the test moves to stage 1.
	    		 if (line.indexOf("USB powered") != -1)
	    		 {
					 if (line.indexOf("true") != -1)
					 {
						mBattUsbCharge.setText(R.string.usb_conn);
						if (!Build.MODEL.equalsIgnoreCase("NOOK")) {
							mBattUsbCharge.setTextColor(Color.GREEN);
						}
										
							if (mStep==0)
							{	
									
									mUsbConnResponse=getText(R.string.usb_conn).toString();
									mTxtInstruction.setText(R.string.usb_remove);
									mStep=1;
									return res;
							}
						
	  	
					 }else
					 {
						mBattUsbCharge.setText(R.string.usb_disconn);
						if (!Build.MODEL.equalsIgnoreCase("NOOK")) {
							mBattUsbCharge.setTextColor(Color.RED);
						}
							// Only at stage 1 does USB reading false count; at any other stage an
							// unplugged USB just updates the label.
							if (mStep==1)
							{	
									
									mUsbDisconnResponse=getText(R.string.usb_disconn).toString();
									mTxtInstruction.setText(R.string.usb_charging_insert);
									mStep=2;
									return res;
							}
							
						
					 }
						
	    		 }
	    		 
	    		 // AC powered true advances only from stage 2. The false case only repaints the
	    		 // charger label, and on a model named NOOK it leaves the label untouched.
	    		 if (line.indexOf("AC powered") != -1)
				 {
	    			 if (line.indexOf("true") != -1)
					 {
						 
						 mBattStatus.setText(R.string.usb_charging_conn);
						 if (!Build.MODEL.equalsIgnoreCase("NOOK")) {
							 mBattStatus.setTextColor(Color.GREEN);
						 }
						 
							if (mStep==2){
								
								mChargingConnResponse=getText(R.string.usb_charging_conn).toString();
								 
								 mTxtInstruction.setText(R.string.usb_charging_remove);
								 mStep=3;
								return res;
							}
						 
					
						 
						
					 }else
					 {

						 if (!Build.MODEL.equalsIgnoreCase("NOOK")) {
						 mBattStatus.setText(R.string.usb_charging_dis);
						 	if (!Build.MODEL.equalsIgnoreCase("NOOK")) {
						 			mBattStatus.setTextColor(Color.RED);
						 	}
						 }  
						
					 }
	    		 }
	    		 // The charger-out step finishes once, on the "AC powered" line that reads false.
	    		 if (mStep==3 && line.indexOf("AC powered") != -1 && line.indexOf("true") == -1)
				 {	if (!Build.MODEL.equalsIgnoreCase("NOOK")) 
					 {
							 	// On a model named NOOK this branch is skipped, and stage 3 is
							 	// finished by the power-disconnected broadcast instead.
							 	mBattStatus.setText(R.string.usb_charging_dis);
							
							 	mChargingDisconnResponse = getText(R.string.usb_charging_dis).toString();
							
							 	if (!Build.MODEL.equalsIgnoreCase("NOOK")) {
							 			 mBattStatus.setTextColor(Color.RED);
							 	}
							 	finishTestWithParams(true,ApplicationConfiguration.TEST_USB,TestUSBChargingActivity.this);
					 }
				  												
				 }
		 }
	
	}catch(Exception e){
		e.printStackTrace();
	}
	
	       return null;
	    }
	 
		@Override
	    public void onResume() {
	        super.onResume();

		    // One receiver is registered once per action; the single unregisterReceiver call in
		    // onPause removes all four registrations.
		    registerReceiver(mBatteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	    	registerReceiver(mBatteryInfoReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
	    	registerReceiver(mBatteryInfoReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
	    	registerReceiver(mBatteryInfoReceiver, new IntentFilter(Intent.ACTION_UMS_CONNECTED));
	    }
	    
	    @Override
		public void onPause() {
	    	super.onPause();    
	        unregisterReceiver(mBatteryInfoReceiver);
	    }
	    
	    private BroadcastReceiver mBatteryInfoReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action=intent.getAction();
				
				// Battery changes trigger a full dumpsys scan, which is the main path for stage
				// progress.
				if (Intent.ACTION_BATTERY_CHANGED.equals(action))
				{	
					getChargeSourceInfo();
						
					
				}
		       if (Intent.ACTION_POWER_DISCONNECTED.equals(action))
		        {

				   mBattStatus.setText(R.string.usb_charging_dis);    								
				   if (!Build.MODEL.equalsIgnoreCase("NOOK")) 
				   {
					   mBattStatus.setTextColor(Color.RED);
				   }
				   // Charger removal on a model named NOOK completes stage 3 here, since the
				   // dumpsys scan skips that model's finishing branch.
				   if (mStep==3 && Build.MODEL.equalsIgnoreCase("NOOK"))
				   {
					   mChargingDisconnResponse = getText(R.string.usb_charging_dis).toString();
						finishTestWithParams(true,ApplicationConfiguration.TEST_USB,TestUSBChargingActivity.this);
				   }
				   
		        } 
		        else if (Intent.ACTION_POWER_CONNECTED.equals(action))
		        {
		      	 mBattStatus.setText(R.string.usb_charging_conn);  
						 
		        } 
		        else if (Intent.ACTION_UMS_CONNECTED.equals(action))
		        {

					if (!Build.MODEL.equalsIgnoreCase("NOOK")) {
						 mBattUsbCharge.setTextColor(Color.GREEN);								   
				   }

					mBattUsbCharge.setText(R.string.usb_conn);
					
								// A USB mass storage connection counts as USB plugged in: from
								// stage 0 it advances to stage 1, and at stage 1 it repeats that
								// stage's text without going back.
								if (mStep==0 || mStep==1)
								{
									mUsbConnResponse = getText(R.string.usb_conn).toString();
									mTxtInstruction.setText(R.string.usb_remove);
									mStep=1;
								}
		        }		        
			}
		};
		
		
		@Override
		public void initStartParams()
		{
			// Expected value for each of the four stages, keyed 1 to 4 in stage order; a new
			// object replaces any earlier one on each call.
			mTestUserPromptsResponses = new TestUserPromptsResponses();
			mTestUserPromptsResponses.addStartParam(1, "Connected status", getText(R.string.usb_conn).toString());//just connected
			mTestUserPromptsResponses.addStartParam(2, "Connected status", getText(R.string.usb_disconn).toString());//disconnected
			mTestUserPromptsResponses.addStartParam(3, "Connected status", getText(R.string.usb_charging_conn).toString());//CHARGING IS connected
			mTestUserPromptsResponses.addStartParam(4, "Connected status", getText(R.string.usb_charging_dis).toString());//CHARGING IS DISconnected
		    
		}
		
		@Override
		public void setUserResponses()
		{
			// Expected values are rebuilt first, then each stored text is paired with the same
			// key.
			initStartParams();
			
			mTestUserPromptsResponses.addUserResponse(1, "Connected status", mUsbConnResponse);//USB just connected
			mTestUserPromptsResponses.addUserResponse(2, "Connected status", mUsbDisconnResponse);//USB disconnected
			mTestUserPromptsResponses.addUserResponse(3, "Connected status", mChargingConnResponse);//Charging IS connected
			mTestUserPromptsResponses.addUserResponse(4, "Connected status", mChargingDisconnResponse);//Charging IS disconnected
		   

		}
		
		@Override
		public void finishTestWithParams(Boolean isPassed, int testIndex, TestActivity activity)
		{
			// Responses are filled in before finishTest, which takes the shared test list and the
			// pass flag.
			setUserResponses();
			finishTest(mTestInfos, testIndex, activity, isPassed);
		}
}
