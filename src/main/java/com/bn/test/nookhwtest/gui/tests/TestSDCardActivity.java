/*
 * Runs an interactive SD card hardware check: the card is removed if it is mounted at start, then
 * inserted, then FILE_COUNTS files of at least 1 MB each are written to it, and then it is
 * unmounted. A broadcast receiver is registered in onResume and unregistered in onPause, and it
 * reacts to mount and unmount events. A mount while mCurrentTestCase is below 2 starts a
 * background writer thread. That thread reports progress and outcome to the UI through mHandler
 * using coded arg1 values, and it shares mStopProcess, mIsPass, mCreateFileCounts and
 * mIOChecksResult with the UI thread. The final unmount either finishes the test as passed or
 * shows the retry button.
 */
package com.bn.test.nookhwtest.gui.tests;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * @description 
 *      The activity will test the SD card. If the card is mounted at start, the user is asked to remove it first,
 *      then to insert it.
 *      The activity will check:
 *      1.	Will SD be automatically detected and mounted on file system
 *      2.	It will create 21 files with 1MB size each and will check the file system in order to determine
 *          files are successfully created and arrived in the file system at that
 *      3.	It will announce to user if all files are successfully created and stored onto the SD card 
 *      4.	It will then wait for the SD card to be unmounted
 *      5.	Is the SD card unmounted
 *      
 *      On failure the retry button will be displayed, the test can be retried or marked as failed with the
 *      skip failed button
 *      
 */

public class TestSDCardActivity extends TestActivity implements  ITestDetailsLoggable,ITestFinishable{
	
	/**
	 * Test descriptors read from the starting intent; the enabled ones are logged in onCreate, and
	 * the list is handed to finishTest when the test ends.
	 */
	private ArrayList<TestLogSingleTest> mTestInfos = null;
	
	private static final String PATH = "/sdcard/TestSdCard/" ;
	private static final int FILE_COUNTS  = 21;
	
	/**
	 * For file j, entry j-1 holds "true" or "false" for whether the file already existed before
	 * being rewritten, or "undefined" if the current run has not reached it.
	 */
	private String[] mIsExistFiles = new String[FILE_COUNTS];
	
	private boolean mIsMounted;
	private boolean mIsUnMounted;
	/**
	 * Whether the card was mounted when the run began; this picks the removal step (0) or the
	 * insertion step (1) and is reported as a start parameter.
	 */
	private boolean mIsMountedStartParam;
	
	
	private int mUnmountedCounter = 0;
	private String mIOChecksResult;
    /**
     * Flow step: 0 waits for removal, 1 waits for insertion, and 2 is set by the writer when a run
     * ended before all files were written. Mount broadcasts start the writer only while the step
     * is below 2.
     */
    private int mCurrentTestCase;	
    String mCurrentInstruction;
    TextView mTxtInstruction;
    
	boolean[] mCreatedFiles = new boolean[FILE_COUNTS];
	
	/**
	 * Written by button handlers, mHandler and the writer thread; volatile so the writer loop sees
	 * a stop request made on the UI thread.
	 */
	private volatile boolean mStopProcess = false;
	private boolean mIsPass = true;
	
	TextView mTxtTitle;	
	
	/**
	 * Size in MB of each file, measured after closing it; setUserResponses reports the entry of
	 * the last file that passed.
	 */
	private float[] mSizeFile =  new float[FILE_COUNTS];
	private int mCreateFileCounts = 0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		Boolean isMountedByEnviroment = Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED);
		Log.i("##################","Environment : "+isMountedByEnviroment);
		for (int k = 0; k < mIsExistFiles.length; k++) {
			mIsExistFiles[k] = "undefined";	
			mCreatedFiles[k] = false;
		}		
		setContentView(R.layout.sd_card_test);
		
		Intent startedByIntent = getIntent();
		mTestInfos = TestLogSingleTest.getTestInfoArrayList(startedByIntent);
		
		String testsDescr = "";
		for (TestLogSingleTest testInfo : mTestInfos) {
			if(testInfo.isEnabled()){
				testsDescr += testInfo.toString() + "\n";
			}
		}

		LoggerUtil.logi(testsDescr);
		
		//check for start parameters
		if (savedInstanceState != null) {
			// use this data
			super.onRestoreInstanceState(savedInstanceState);
			mRetriesCount = savedInstanceState.getInt("mRetriesCount");
			mStartTime = savedInstanceState.getLong("mStartTime"); 
			mCurrentTestCase = savedInstanceState.getInt("mCurrentTestCase");
			mCurrentInstruction = savedInstanceState.getString("mCurrentInstruction"); 
			
		} else {
			
			initTestStartTime();
			// On a fresh start the current storage state picks the first step, the same way the
			// retry button does.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				mIsMountedStartParam = true;
				mCurrentInstruction = getString(R.string.sd_remove);		
				mCurrentTestCase = 0;
			}else {
				mIsMountedStartParam = false;
				mCurrentTestCase = 1;
				// The resource uses "______" where a format specifier begins; replacing it with
				// "%" turns it into a String.format pattern that receives FILE_COUNTS.
				mCurrentInstruction = String.format(getString(R.string.sd_insert).replace("______", "%"), FILE_COUNTS);	
			}
		}
		
		LoggerUtil.logi("mCurrentInstruction " + mCurrentInstruction);
		
		checkExternalMedia();
		
		mTxtTitle = (TextView)findViewById(R.id.txtTitle);
		mTxtInstruction = (TextView)findViewById(R.id.txtInstruction);
		mTxtInstruction.setText(mCurrentInstruction);		
		mTxtTitle.setText(R.string.sd_title);
		
		super.initTestControls();
		
		
		initTestControlListeners();
	}
	
	
	/**
	 * The same receiver is registered for both actions, each with the "file" data scheme, because
	 * media broadcasts carry the mount point as a file URI and a filter without a scheme would not
	 * match them.
	 */
	public void registerMediaMountedUnmountedReciever() {
		LoggerUtil.logi(" ------------------------ register --------------------------");
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		iFilter.addDataScheme("file");        
        registerReceiver(mSDInfoReceiver, new IntentFilter(iFilter));
        
        iFilter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
		iFilter.addDataScheme("file");        
        registerReceiver(mSDInfoReceiver, new IntentFilter(iFilter));
	}
	
	@Override
	public void onPause() {
		LoggerUtil.logi(" ------------------------ unregister --------------------------");
		// Paired with the registration in onResume, so mount events arriving while the activity is
		// paused are not seen.
		unregisterReceiver(mSDInfoReceiver);
		super.onPause();
	}
	
	
	@Override
	public void onResume() {	
		registerMediaMountedUnmountedReciever();
		super.onResume();
	}
	
	public void initTestControlListeners() {
		
		btnSkipFailed.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				mStopProcess = true;
				finishTestWithParams(false,ApplicationConfiguration.TEST_SDCARD, TestSDCardActivity.this);	
			}
		});

		
		// init listener for btnRetry
		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsPass = true;
				mCreateFileCounts = 0;
				mRetriesCount++;
				mIsMounted = false;
				mIsUnMounted = false;
				mUnmountedCounter = 0;
				btnSkipFailed.setVisibility(View.VISIBLE);
				btnRetry.setVisibility(View.GONE);
				mStopProcess = false;
				for (int k = 0; k < mIsExistFiles.length; k++) {
					mIsExistFiles[k] = "undefined";	
					mCreatedFiles[k] = false;
				}
			
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					mIsMountedStartParam = true;
					mCurrentInstruction = getString(R.string.sd_remove);					
					mCurrentTestCase = 0;	
					
				}else {
					mIsMountedStartParam = false;	
					mCurrentInstruction = String.format(getString(R.string.sd_insert).replace("______", "%"), FILE_COUNTS);
					mCurrentTestCase = 1;
				}
				mTxtInstruction.setText(mCurrentInstruction);
				
			}
		});
		
		btnAbort.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mStopProcess = true;
				abortAllTests(TestSDCardActivity.this);
			}
		});
	}
	
	
    
	/**
	 * Writing runs on a new thread so the UI stays responsive; a new thread starts on each
	 * qualifying mount broadcast.
	 */
	private void runIOCheckInBackGround() {
		
		Thread thread = new Thread() {
			@Override
			public void run() {
				
				FileOutputStream fOut = null;
				OutputStreamWriter myOutWriter  = null;
				
				int i = 0;
				int j = 1;
				boolean isSizeFailed = false;

				final File dir = new File(PATH);
				
				//Create directory  if not exist
				if (dir.exists() == false) {
					// Only the last path level is created, and a failure is only logged; the later
					// file creation then throws, which ends in the I/O failure branch of the
					// finally block.
					boolean isCreated = dir.mkdir();
					if (isCreated) {
						LoggerUtil.logi("Dir was created:"+PATH);
					}else {
						LoggerUtil.logi("Dir was not created:"+PATH);
					}
					
				}else {
					LoggerUtil.logi("Dir :"+PATH+" already exist");
				}

				try {
					mIOChecksResult ="";
									
					// j is the 1-based number of the file in progress; after file 21 passes, j
					// becomes 22 and the success code 21 + 100 = 121 is sent.
					while (true) {
						if (j > FILE_COUNTS) {
							// all files written: report success with the number of files
							Message msgSuccess = mHandler.obtainMessage();
							msgSuccess.arg1 = j - 1 + 100;
							mHandler.sendMessage(msgSuccess);
							break;
						}

						// Checked once per file, so a stop from skip or abort leaves j at or below
						// FILE_COUNTS, and the finally block then reports an I/O failure.
						if (mStopProcess) {
							LoggerUtil.logi("******************STOP************************");
							break;
						}
							
						File myFile = new File(dir.getPath()+"/"+"testFile"+(j)+".txt");
						boolean isFileExist = myFile.exists();
						mIsExistFiles[j-1] = isFileExist+"";
												
						// An existing file is deleted and recreated, so every run writes into an
						// empty file.
						if (isFileExist) {
							myFile.delete();
						}
						
						LoggerUtil.logi(" ------------------------ working --------------------------");
						
						mCreatedFiles[j-1] = myFile.createNewFile();
						fOut = new FileOutputStream(myFile);
						myOutWriter = new OutputStreamWriter(fOut);
						
						i = 1;
						
						// The file length grows only as the writer's internal buffer is pushed
						// into the stream, so the loop may append somewhat past the point where
						// 1048576 bytes were requested before the length reaches 1 MB.
						float sizeFloat = myFile.length();
						float sizeFloatMB = sizeFloat/(1024 * 1024);
						
						//1MB=1048576
						while (sizeFloatMB < 1) {
							myOutWriter.append(i+". qwertyuiop[]asdfghjkl;zxcvbnm,.1234566789"+
											         "00-=!@#$%^&*()_+. qwertyuiop[]asdfghjkl;zxcvbnm,.1234566789"+
											         "00-=!@#$%^&*()_+. " + "\n" );
							
							sizeFloat = myFile.length();
							sizeFloatMB = sizeFloat/(1024 * 1024);
														
							i++;
							
						}
						
						// Progress code: arg1 is the file number, which stays below 100 because
						// FILE_COUNTS is 21.
						Message msg = mHandler.obtainMessage();
						msg.arg1 = j;
						mHandler.sendMessage(msg);
						
						// Closing flushes the remaining buffered text, which is why the size is
						// read again from a fresh File afterwards.
						myOutWriter.close();
						fOut.close();
						
						String sizeFile = dir.getPath()+"/"+"testFile"+(j)+".txt";						
						myFile = new File(sizeFile);
						
						sizeFloat = myFile.length();
						sizeFloatMB = sizeFloat/(1024 * 1024);
						
						// Appends one line per file to the summary that is shown on success, on
						// size failure and after an unmount that does not pass.
						mIOChecksResult += String.format(getString(R.string.sd_result).replace("______", "%"), j, j, sizeFloatMB+"");
						
						mSizeFile[j-1] = sizeFloatMB;
						
						// Size failure code is 200 + j; for example, file 5 sends 205, and the
						// handler shows 205 - 200 = 5. isSizeFailed stops the finally block from
						// sending a second, 300+ message.
						if(sizeFloatMB < 1)
						{ 
							Message msgFail = mHandler.obtainMessage();
							msgFail.arg1 = j+200;
							LoggerUtil.logi(dir.getPath()+"/"+"testFile"+(j)+".txt" + " - FAIL");
							mHandler.sendMessage(msgFail);
							isSizeFailed = true;
							break;	
						}
						
						// Counts only files that passed the size check, so it equals FILE_COUNTS
						// only after a full run.
						mCreateFileCounts = j;
						j++;
						
					}
					
					
				} catch (Exception e) {
				
					LoggerUtil.logi("****************************** FAIL ******************************");
					e.printStackTrace();
				}finally{
					try {
						if (myOutWriter != null) {
							myOutWriter.close();
						}
						if (fOut != null) {
							fOut.close();
						}	
					} catch (Exception ex) {
						ex.printStackTrace();
					}finally{
						// not all files were written: report the I/O failure, unless the size
						// failure was already reported
						if(j <= FILE_COUNTS)
						{ 
							// Step 2 blocks later mount broadcasts from restarting the writer
							// until retry. A false mIsPass makes the final unmount offer retry
							// instead of passing.
							mCurrentTestCase = 2;
							Message msgFail = mHandler.obtainMessage();
							msgFail.arg1 = j+300;
							LoggerUtil.logi(dir.getPath()+"/"+"testFile"+(j)+".txt" + " - FAIL");
							if (!isSizeFailed) {
								mHandler.sendMessage(msgFail);
							}
							mIsPass = false;
							mStopProcess = true;	
						}	
					}
				}						
			}

		};
		thread.start();		
		
	}


	/* Checks if external storage is available for read and write */
	private boolean checkExternalMedia() {
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {	
			// Can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// Can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			// Can't read or write
			mExternalStorageAvailable = mExternalStorageWriteable = false;
			Log.i("####","State="+state +" Not good");					
		}
		Log.i("###","Available="+ mExternalStorageAvailable + "Writeable="+ mExternalStorageWriteable +" State"+state);
		return mExternalStorageAvailable && mExternalStorageWriteable;
	}
	
	
	/**
	 * The keys saved here match those read back in onCreate.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		savedInstanceState.putInt("mRetriesCount", mRetriesCount);
		savedInstanceState.putLong("mStartTime", mStartTime);
		savedInstanceState.putInt("mCurrentTestCase", mCurrentTestCase);
		savedInstanceState.putString("mCurrentInstruction", mCurrentInstruction);		
		super.onSaveInstanceState(savedInstanceState);
		LoggerUtil.logi("mCurrentTestCase" + mCurrentTestCase);
	}
	
	
	@Override
	public void initStartParams(){
		// A new responses object is created on each call, so setUserResponses, which calls this
		// first, starts from empty responses.
		mTestUserPromptsResponses = new TestUserPromptsResponses();
		mTestUserPromptsResponses.addStartParam(1, "SDCardIsMountedNow", ""+mIsMountedStartParam );
		mTestUserPromptsResponses.addStartParam(2, "StartedInfoFiles", " NeedToCreate "+ FILE_COUNTS + " x 1 MB Files   Path:"+"/sdcard/");
	}
	
	
	
	@Override
	public void setUserResponses() {
		initStartParams();
		mTestUserPromptsResponses.addUserResponse(1, "SDCardIsMounted", ""+mIsMounted);
		if (mCreateFileCounts == 0) {
			mTestUserPromptsResponses.addUserResponse(2, "CreatedInfoFiles", "TestHasCreatedAndChecked 0 x 0 MB Files");	
		}else {
			// The size shown is that of the last passed file at index mCreateFileCounts - 1; the
			// zero case is handled separately because that index would be -1.
			mTestUserPromptsResponses.addUserResponse(2, "CreatedInfoFiles", "TestHasCreatedAndChecked "+ mCreateFileCounts + " x "+ mSizeFile[(mCreateFileCounts - 1)] + " MB Files");	
		}
		mTestUserPromptsResponses.addUserResponse(3, "SDCardIsUnMounted", ""+mIsUnMounted);
	}


	private BroadcastReceiver mSDInfoReceiver = new BroadcastReceiver() {
		// reacts to SD card mount and unmount broadcasts
		@Override
		public void onReceive(Context arg0, Intent intent) {
			
			LoggerUtil.logi(intent.getAction());
			// Every received broadcast, mount or unmount, sets mIsMounted to true and clears
			// mIsUnMounted before the action is checked.
			mIsMounted = true;
			mIsUnMounted = false;			
			if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {							
				LoggerUtil.logi(" ------------------------ mounted --------------------------");	
				// The writer starts in step 0 or 1; for example, inserting the card after the
				// requested removal, in step 1, starts a run.
				if (mCurrentTestCase < 2) {
					mTxtInstruction.setText(String.format("SD card is inserted, performing I/O checks. Files written: %s", "0/"+FILE_COUNTS));
					runIOCheckInBackGround();
				}
				
			} else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
				mIsUnMounted = true;
				mUnmountedCounter++;			
				// In case 0 the first unmount is the requested removal. In any later case an
				// unmount ends the run: a pass with every file written finishes the test, and
				// anything else offers retry.
				if (mCurrentTestCase == 0) {
					mCurrentTestCase = 1;
					mCurrentInstruction = String.format(getString(R.string.sd_insert).replace("______", "%"), FILE_COUNTS);					
					mTxtInstruction.setText(mCurrentInstruction);
				}else {
					// Passing requires that no failure cleared mIsPass and that all 21 files were
					// counted.
					if (mIsPass && mCreateFileCounts == FILE_COUNTS) {
						LoggerUtil.logi("***************************************************** isPass ");
						finishTestWithParams(true, ApplicationConfiguration.TEST_SDCARD, TestSDCardActivity.this);	
					}else {
						btnRetry.setVisibility(View.VISIBLE);
						mTxtInstruction.setText(getString(R.string.sd_unmounted)  + "\n\nFiles:"+mIOChecksResult);
					}
				}				
			}
		}
	};
	
	
	// arg1: below 100 progress, 100+ success, 200+ file size failure, 300+ I/O failure
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int counts = msg.arg1;
			if (counts < 100) {
				mTxtInstruction.setText(String.format("SD card is inserted, performing I/O checks. Files written: %s", counts +"/"+FILE_COUNTS));
			}else if(counts < 200)	{
				mStopProcess = true;
				// For code 121, counts - 100 gives 21 files written. Setting the stop flag has no
				// effect on the writer here, because its loop has already ended.
				mCurrentInstruction = String.format(getString(R.string.sd_success).replace("______", "%"), counts-100, mIOChecksResult);
				mTxtInstruction.setText(mCurrentInstruction);
			}else if(counts < 300)	{
				mStopProcess = true;
				// The format receives the raw code, the failing file number and the summary text.
				mTxtInstruction.setText(String.format(getString(R.string.sd_fail).replace("______", "%"), counts, counts - 200, mIOChecksResult));
				btnRetry.setVisibility(View.VISIBLE);
			}else if(counts < 400)	{
				mStopProcess = true;
				// For 300+ codes the file number is not shown; only the fixed message and the
				// retry button are shown.
				mTxtInstruction.setText(getString(R.string.sd_can_write));
				btnRetry.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void finishTestWithParams(Boolean isPassed, int testIndex, TestActivity activity) {
		// User responses are recorded before results go to finishTest; both the skip and the pass
		// paths come through here.
		setUserResponses();
		finishTest(mTestInfos, testIndex, activity, isPassed);
	}
}
