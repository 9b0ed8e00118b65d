/*
 * Checks Wi-Fi by turning the radio on if needed, waiting for a network, then trying up to three
 * times to read a test URL over the network. The work runs on a background thread that reports
 * progress to mHandler through message codes in arg1, and the handler sets the instruction text
 * and shows Retry on failure. A pass is reported from the worker thread; Wi-Fi is switched back
 * off first if it was off when the test began. Retry starts a new worker, Skip fails the test and
 * Abort stops it. The volatile mStopProcess flag, also set in onPause, keeps a stopped worker from
 * reporting a result.
 */
package com.bn.test.nookhwtest.gui.tests;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.TestUserPromptsResponses;
import com.bn.test.nookhwtest.utils.androidlogger.LoggerUtil;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

public class TestWiFiActivity extends TestActivity implements ITestDetailsLoggable, ITestFinishable {

	private TextView mTxtInstruction;
	private TextView mTxtCounter;
	
	private ArrayList<TestLogSingleTest> mTestInfos = null;
	private String mTestUrl = "http://google.com";
	/**
	 * Holds either a network SSID or one of two sentinel texts, "Wi-Fi is turned off" or
	 * "Disconnected"; the wait loop and the failure message compare against these exact strings,
	 * ignoring case.
	 */
	private String mSSID = "Wi-Fi is turned off";
	private boolean mIsInternetWorks;
	/**
	 * Number of Retry presses; the tenth press fails the test instead of retrying.
	 */
	private int mFailsCount = 0;
	/**
	 * Written from the UI thread and read by the worker, hence volatile; true stops the wait loop
	 * and blocks a late pass report.
	 */
	private volatile boolean mStopProcess = false;
	/**
	 * -1 means not yet recorded. It is set on the first worker run only, so a retry after the test
	 * itself enabled Wi-Fi still remembers that the radio was off.
	 */
	private int mWiFiTurOnAtStartTest = -1;// 0-off, 1-on
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_test);
		
		Intent startedByIntent = getIntent();	
		mTestInfos = TestLogSingleTest.getTestInfoArrayList(startedByIntent);
		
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

		
		//log test info
		String testsDescr = "";
		 for(TestLogSingleTest item : mTestInfos){
				 if (item.isEnabled()){
					 testsDescr += item.toString() + "\n";	
				 }
		 }			
		 LoggerUtil.logi(testsDescr);
		 
	    super.initTestControls();
	    initTestControlListeners();
	    
	    // The network work starts right away on a separate thread, so the sleeps and the HTTP read
	    // stay off the main thread.
	    runInitTestInBackGround();
	}
	
	/**
	 * A null SSID maps to the "Disconnected" sentinel.
	 */
	private void getSSID(WifiInfo info)
	{
		if(info.getSSID()!=null)
		{
			mSSID = info.getSSID();
					
		}else 
		{
			mSSID = "Disconnected";
		}
	}
	
	private void runInitTestInBackGround()
	{
		Thread thread = new Thread() 
        {
            @Override
            public void run() {
            	try
            	{	
					// The instruction view is looked up before the worker posts any message that
					// the handler writes into it.
					mTxtInstruction = (TextView)findViewById(R.id.txtTestInfo);

					Message msg;
					WifiManager wifi;		   
					WifiInfo info;
					
					wifi = (WifiManager) getSystemService(WIFI_SERVICE);
					wifi.startScan();

					info = wifi.getConnectionInfo();
					boolean isWiFiTurnOn = wifi.isWifiEnabled();
					
					if (mWiFiTurOnAtStartTest == -1)
						if (isWiFiTurnOn )
							mWiFiTurOnAtStartTest = 1;
						else
							mWiFiTurOnAtStartTest = 0;
					
					// When Wi-Fi is off the worker enables it, waits 2 s, then polls for a
					// connected SSID; otherwise the current SSID is read once.
					if (!isWiFiTurnOn)
					{
						msg = mHandler.obtainMessage();
						msg.arg1=3;//trying to turn on wifi
						mHandler.sendMessage(msg);
						LoggerUtil.logi("************************* Trying to turn on Wi-Fi");
				        wifi.saveConfiguration();
						wifi = (WifiManager) getSystemService(WIFI_SERVICE);
						wifi.setWifiEnabled(true);
						Thread.sleep(2000);
						msg = mHandler.obtainMessage();
						msg.arg1=4;//scanning
						mHandler.sendMessage(msg);
						int waitCount=0;
						// Runs at most 10 passes: 1 s each while the SSID is null, 7 s once one is
						// seen, so roughly 10 to 70 s. The connection is read again on each pass,
						// and mStopProcess is checked so that Abort or pause ends the wait.
						while ((mSSID.equalsIgnoreCase("Wi-Fi is turned off") || mSSID.equalsIgnoreCase("Disconnected")) && waitCount<10)
						{
									info = wifi.getConnectionInfo();
									if(info.getSSID()!=null)
									{
										mSSID = info.getSSID();	
										Thread.sleep(3000);
										msg = mHandler.obtainMessage();
										msg.arg1=5;//connecting to mSSID
										mHandler.sendMessage(msg);
										Thread.sleep(3000);
									}else 
									{
										mSSID = "Disconnected";
									}
									Thread.sleep(1000);
									waitCount++;
									if (mStopProcess) return;
						}
						
						wifi.startScan();
						
					}else
					{					
						getSSID(info);
					}
					
					// Code 1 shows the network name and the URL about to be tried.
					msg = mHandler.obtainMessage();
					msg.arg1=1;//update mTxtInstruction 
					mHandler.sendMessage(msg);
					Thread.sleep(2000);
					
					LoggerUtil.logi("WiFi Status: " + info.toString());
					LoggerUtil.logi("WiFi MAC: " + info.getMacAddress());
					LoggerUtil.logi("WiFi SSID: " + info.getSSID());
					LoggerUtil.logi("WiFi turn on: " + isWiFiTurnOn);
					
					// Set here, before message 2 shows Retry, whose handler writes the fail count
					// into this view.
					mTxtCounter = (TextView)findViewById(R.id.txtCounter);

				// Three back-to-back attempts with no pause between them. For example, if attempts
				// 0 and 1 fail and 2 succeeds, the test passes; if all three fail, message 2 shows
				// Retry and the failure text.
				for(int i=0; i<3; i++)
				{
					if (isInternetWorking(mTestUrl))
					{
						mIsInternetWorks = true;
						
						// Only a radio the test turned on is switched off again, after message 6
						// and a 2 s wait.
						if (mWiFiTurOnAtStartTest == 0){
							LoggerUtil.logi("************************************ Wi-Fi status: false");
							msg = mHandler.obtainMessage();
							msg.arg1=6;//update mTxtInstruction 
							mHandler.sendMessage(msg);
							wifi.setWifiEnabled(false);
							Thread.sleep(2000);
						}
						// A pause or Abort during the attempts suppresses the pass report.
						if (!mStopProcess)
							finishTestWithParams(true,ApplicationConfiguration.TEST_WIFI,TestWiFiActivity.this);
						 
						break;
					}
					
					if (i==2)
					{
						msg = mHandler.obtainMessage();
						msg.arg1=2;//update mTxtInstruction and Show Retry button
						mHandler.sendMessage(msg);
						
						mIsInternetWorks = false;
					}
					
					if (mStopProcess)break;
				}
            	}catch(Exception e)
            	{
            		e.printStackTrace();
            	}
            }
        };

        thread.start();
	}
	
	public void initTestControlListeners()
	{	    

        btnSkipFailed.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		    	finishTestWithParams(false,ApplicationConfiguration.TEST_WIFI,TestWiFiActivity.this);
		    }
		});
	 
        btnRetry.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		    	// Each press clears the stop flag and the SSID so the new worker waits for a
		    	// connection again. When mFailsCount goes from 9 to 10 the test fails instead of
		    	// starting another worker.
		    	mStopProcess = false;
		    	mSSID = "Wi-Fi is turned off";
		    	mFailsCount++;
		    	if(mFailsCount>9)
		    	{
		    		if (!mStopProcess)
						finishTestWithParams(false,ApplicationConfiguration.TEST_WIFI,TestWiFiActivity.this);
		    		return;
		    	}
                btnRetry.setVisibility(View.GONE);
                mTxtInstruction.setText("\n" + getString(R.string.wifi_try_conn) + "\n");
                mTxtCounter.setText("Fails Counter: "+ mFailsCount);
                mTxtCounter.setVisibility(View.VISIBLE);
		    	runInitTestInBackGround();
		    }
		});
	 
        btnAbort.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		    	// Setting the flag first keeps the running worker from reporting a pass after the
		    	// abort.
		    	mStopProcess = true;
		    	abortAllTests(TestWiFiActivity.this);
		    }
		});		

	}
	
	/**
	 * Opens a stream to the URL and reads it to the end, joining lines without separators for the
	 * log. Any exception while opening or reading is caught and returns false; true means the
	 * whole body was read.
	 */
	private boolean isInternetWorking(String uri) throws Exception
	{
		try 
		  {

			URL realUrl = new URL(uri);
			
			BufferedReader in = new BufferedReader(new InputStreamReader(realUrl.openStream()));
			String line;
			String res="";
			while(true){
				line = in.readLine();
			   if(line==null) break;
			   res += line;
			}
			in.close();
			LoggerUtil.logi("RES: " + res);
		}catch (Exception ex ) 
			{	
				ex.printStackTrace();		 
			
				return false;
			}	
		return true;
	}
	
	 /**
	  * Applies worker progress to the screen on the thread that created the activity, keyed by
	  * arg1: 1 network and URL, 2 failure text and Retry, 3 turning on, 4 scanning, 5 connecting,
	  * 6 passed and turning off. Each occurrence of six underscores in a resource text becomes a
	  * percent sign before String.format fills in the SSID or URL.
	  */
	 final Handler mHandler = new Handler() {
		    @Override
		    public void handleMessage(Message msg) 
		    {
		      int mess = msg.arg1;
		      if (mess==1)
		      {
		    	  mTxtInstruction.setText(String.format(getString(R.string.wifi_connecting_to).replace("______", "%"),mSSID)+
							    	  				"\n" + String.format(getString(R.string.wifi_try_conn).replace("______", "%"),mTestUrl)
							    	  				+"\n\n");  //<== update the TextView
		    	  
		      }else
		      if (mess==2)
		      {
		      
		    	  btnRetry.setVisibility(View.VISIBLE);
		    	  
		    	  // Either sentinel picks its own message; a real SSID gets the general failure
		    	  // text with both the URL and the SSID.
		    	  if (mSSID.equalsIgnoreCase("Wi-Fi is turned off"))
		    	  {
		    		  mTxtInstruction.setText(String.format(getString(R.string.wifi_turn_off).replace("______", "%"), mTestUrl));
		    	  }else if (mSSID.equalsIgnoreCase("Disconnected"))
		    	  {
		    		  mTxtInstruction.setText(String.format(getString(R.string.wifi_disconnect).replace("______", "%"),mTestUrl));
		    	  }else
		    	  {
		    		  mTxtInstruction.setText(String.format(getString(R.string.wifi_fail).replace("______", "%"),mTestUrl, mSSID)+"\n\n");
		    	  }  
		    	  
		    	  Log.i("T#############",""+(btnRetry.getVisibility()==View.VISIBLE));
		    	  
		      }else
		      if (mess==3)//wifi try to turn on
		      {
		    	  mTxtInstruction.setText(getString(R.string.wifi_trying_to_turn_on));
		    	  
		    	  
		      }else 
		      if (mess==4)//scanning
		      {
		    	  mTxtInstruction.setText(getString(R.string.wifi_turn_scanning));
		    	  
		      }else if (mess==5)//connecting to mSSID
		      {
		    	  mTxtInstruction.setText(String.format(getString(R.string.wifi_connecting_to).replace("______", "%"),mSSID));//update the TextView
		    	  
		      }else if (mess==6)
		      {
		    	mTxtInstruction.setText(String.format(getString(R.string.wifi_connecting_to).replace("______", "%"),mSSID)+"\n"+
		  	  					String.format(getString(R.string.wifi_connected_to).replace("______", "%"),mTestUrl) +"\n"+
		  	  					getString(R.string.wifi_trying_to_turn_off)+"\n\n");//update the TextView

		      }
		    }
	};

	@Override
	public void onPause() {
		// The worker checks this flag only in the wait loop and between URL attempts, so a sleep
		// or read already in progress runs to its end first.
		mStopProcess = true;
		super.onPause();

	}
	
	@Override
	public void initStartParams()
	{
		mTestUserPromptsResponses = new TestUserPromptsResponses();				
		// The expected value is a placeholder; the actual outcome comes from mIsInternetWorks.
		mTestUserPromptsResponses.addStartParam(1, "WiFi works", "not defined for this test");//defined dynamically by connection to URL http://google.com.
	}
	
	@Override
	public void setUserResponses()
	{
		initStartParams();
		// Records "true" or "false"; it stays false until an attempt succeeds, including when the
		// test ends through Skip.
		mTestUserPromptsResponses.addUserResponse(1, "WiFi works", ""+ mIsInternetWorks);//defined dynamically by connection to URL http://google.com.
	}
	
	@Override
	public void finishTestWithParams(Boolean isPassed, int testIndex, TestActivity activity)
	{
		// Responses are filled in before finishTest, which takes the shared test list and the pass
		// flag.
		setUserResponses();
		finishTest(mTestInfos, testIndex, activity, isPassed);
	}




	
}
