package com.bn.test.nookhwtest.utils.xmlfilelogger;

import android.app.Activity;

import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.androidlogger.LoggerUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Class which writes out all test results to output file
 * 
 */
public class TestLogWriter {
	/**
	 * This function writes the log and takes a list of strings
	 * 
	 * @param testStrings
	 *            list of strings
	 */
	public static void writeResultsToXmlLog(String[] testStrings, Activity activity) {
		// generate log
		String logStrings = TestLog.createXmlLog(getTestsArray(testStrings), new TestLogInformation(activity));

		// log it
		LoggerUtil.logi(logStrings);
	}

	/**
	 * Writes the log and takes a list of TestLogSingleTest objects, which are
	 * converted to string within the logging function
	 * 
	 * @param allTests
	 *            list of TestLogSingleTest objects
	 */
	public static void writeResultsToXmlLog(ArrayList<TestLogSingleTest> allTests, Activity activity) {
		// generate log
		String logStrings = TestLog.createXmlLog(allTests, new TestLogInformation(activity));

		// log it
		LoggerUtil.logi(logStrings);
		// Fixed path. FileWriter(File) truncates, so each call replaces the previous log instead
		// of appending.
		logTestInfoToFile(logStrings, new File(ApplicationConfiguration.LOG_FILE_LOCATION));
	}

	/**
	 * Converts a list of string elements into a list of TestLogSingleTest
	 * objects
	 * 
	 * @param stringTests
	 *            - list of string elements
	 * @return a list of TestLogSingleTest objects
	 */
	private static ArrayList<TestLogSingleTest> getTestsArray(String[] stringTests) {
		// create an array list
		ArrayList<TestLogSingleTest> allTests = new ArrayList<TestLogSingleTest>(stringTests.length);
		// go through every string and construct a TestLogSingleTest object
		for (String test : stringTests) {
			// Entries that fail to parse are only printed and skipped, so the result can hold
			// fewer tests than the input.
			try {
				LoggerUtil.logi(test);
				allTests.add(new TestLogSingleTest(test));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Log each test
		for (TestLogSingleTest test : allTests) {
			LoggerUtil.logi("TEST: " + test);
		}

		return allTests;
	}

	private static void logTestInfoToFile(String message, File logFile) {
		 if(!logFile.exists()){
   		  try{
   			  // A failed creation is only printed. The FileWriter below still tries to open the
   			  // file, and that failure is logged too.
   			  logFile.createNewFile();
   		  }
   		  catch(Exception e){
   			  e.printStackTrace();
   		  }
   	  }
   	  
   	  // Kept outside the try so that finally can close whatever was opened. Either may still be
   	  // null if opening failed.
   	  FileWriter fileWriter = null;
   	  PrintWriter printWriter = null;
   	  
   	  try{
   		 // write information to the file
   	      fileWriter = new FileWriter(logFile);
   	      printWriter = new PrintWriter(fileWriter);
   	      printWriter.println(message);
   	  }
   	  catch(Exception ex)
   	  {
   		  LoggerUtil.logi(ex.toString());
   	  }
   	  finally {
   		 try{
   			if(fileWriter != null) {
		    	    fileWriter.close(); 
		    	}
		    	if(printWriter != null) {
		    	    printWriter.close(); 
		    	} 
   		 }
   			 catch(Exception ex)
         {
       	  LoggerUtil.logi(ex.toString());
         }	 
   	  }
	}

}
