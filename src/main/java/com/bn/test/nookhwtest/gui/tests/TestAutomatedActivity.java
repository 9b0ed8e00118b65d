/*
 * Runs five hardware checks as soon as the screen is created, and again on each Retry: a non-empty
 * device id, a positive MemTotal from /proc/meminfo, positive free space in the app's files
 * directory, and writing a 1 MiB file there and reading it back. runChecks stores each measured
 * value in a field and shows each check's ok or fail image through showResult. It then either
 * finishes the test as passed or shows Retry. finishTestWithParams first copies those fields into
 * the response record through setUserResponses, so the logged values are always those of the
 * latest run of runChecks.
 */
package com.bn.test.nookhwtest.gui.tests;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bn.app.deviceinfo.DeviceInfo;
import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.TestUserPromptsResponses;
import com.bn.test.nookhwtest.utils.androidlogger.LoggerUtil;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * Runs its checks by itself on start: tokens (device id), RAM, internal memory, writing a test file
 * and reading it back. Each check shows its ok or fail view. All passing finishes the test as
 * passed; a failure offers Retry, which runs the checks again, and Skip records the failure.
 */
public class TestAutomatedActivity extends TestActivity implements ITestDetailsLoggable, ITestFinishable {

    /**
     * 1024 * 1024 = 1,048,576 bytes; the write check compares the file's length with this number.
     */
    private static final String TEST_FILE_NAME = "automated_test.txt";
    private static final int TEST_FILE_SIZE = 1024 * 1024;

    /**
     * The test list read from the starting intent; it is handed to finishTest together with this
     * test's outcome.
     */
    private ArrayList<TestLogSingleTest> mTestInfos = null;

    /**
     * These fields hold the values from the most recent runChecks. A Skip after a failed run
     * therefore logs what that run measured.
     */
    private String mDeviceId;
    private long mTotalRamKb;
    private long mInternalFreeBytes;
    private long mWrittenBytes;
    private long mReadBytes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.automated_test);

        Intent startedByIntent = getIntent();
        mTestInfos = TestLogSingleTest.getTestInfoArrayList(startedByIntent);

        // Only enabled tests go into the logged description, one line each.
        String testsDescr = "";
        for (TestLogSingleTest testInfo : mTestInfos) {
            if (testInfo.isEnabled())
                testsDescr += testInfo.toString() + "\n";
        }
        LoggerUtil.logi(testsDescr);

        initTestStartTime();
        super.initTestControls();
        initTestControlListeners();

        // runChecks may finish the test at once and also uses btnRetry, so it runs after the
        // controls and their listeners are set up.
        runChecks();
    }

    public void initTestControlListeners() {
        btnSkipFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip records the test as failed, together with the values of the last run.
                finishTestWithParams(false, ApplicationConfiguration.TEST_AUTOMATED, TestAutomatedActivity.this);
            }
        });

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry hides itself and counts the attempt before it runs the checks again.
                // runChecks shows the button again if any check still fails.
                btnRetry.setVisibility(View.GONE);
                mRetriesCount++;
                runChecks();
            }
        });

        btnAbort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abortAllTests(TestAutomatedActivity.this);
            }
        });
    }

    private void runChecks() {
        mDeviceId = DeviceInfo.getDeviceId();
        // Later checks are combined with &= rather than &&, so every check still runs and updates
        // its images even after an earlier one fails.
        boolean passed = showResult(R.id.imgTokens, R.id.imgTokensFail, mDeviceId != null && mDeviceId.length() > 0);

        mTotalRamKb = readTotalRamKb();
        passed &= showResult(R.id.imgRam, R.id.imgRamFail, mTotalRamKb > 0);

        // A result of 0 counts as a failure.
        mInternalFreeBytes = getFilesDir().getFreeSpace();
        passed &= showResult(R.id.imgInternal, R.id.imgInternalFail, mInternalFreeBytes > 0);

        File testFile = new File(getFilesDir(), TEST_FILE_NAME);
        mWrittenBytes = writeTestFile(testFile);
        ((TextView) findViewById(R.id.txt_automated_file_size)).setText("" + mWrittenBytes);
        // The write result is kept in its own variable and does not go into passed directly; it
        // counts only through the read check, which requires it. If the write returns -1 and the
        // read also returns -1, the read check still fails, because written is false.
        boolean written = showResult(R.id.imgWrite, R.id.imgWriteFail, mWrittenBytes == TEST_FILE_SIZE);

        mReadBytes = readTestFile(testFile);
        ((TextView) findViewById(R.id.txt_automated_read_file_size)).setText("" + mReadBytes);
        passed &= showResult(R.id.imgRead, R.id.imgReadFail, written && mReadBytes == mWrittenBytes);

        if (passed) {
            finishTestWithParams(true, ApplicationConfiguration.TEST_AUTOMATED, this);
        } else {
            btnRetry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows exactly one view of the ok/fail pair and passes isOk through, so callers can chain the
     * result.
     */
    private boolean showResult(int okViewId, int failViewId, boolean isOk) {
        findViewById(okViewId).setVisibility(isOk ? View.VISIBLE : View.GONE);
        findViewById(failViewId).setVisibility(isOk ? View.GONE : View.VISIBLE);
        return isOk;
    }

    /**
     * Total memory in kB from the MemTotal line of /proc/meminfo, or -1 when it can't be read.
     */
    private long readTotalRamKb() {
        try {
            BufferedReader in = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = in.readLine()) != null) {
                // Takes the first MemTotal line and keeps only its digits, so "MemTotal:  2048 kB"
                // gives 2048. A line with no digits makes parseLong throw, and the catch turns
                // that into -1. When no MemTotal line exists, the loop ends and -1 is returned as
                // well.
                if (line.startsWith("MemTotal:")) {
                    in.close();
                    return Long.parseLong(line.replaceAll("[^0-9]", ""));
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns the number of bytes written, or -1 when the file can't be written.
     */
    private long writeTestFile(File testFile) {
        try {
            FileOutputStream out = new FileOutputStream(testFile);
            byte[] data = new byte[TEST_FILE_SIZE];
            // Fills the buffer with the letters a to z, repeating; index 26 is 'a' again.
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) ('a' + i % 26);
            }
            out.write(data);
            out.close();
            // Returns the length the file system reports after the stream is closed, not the
            // number of bytes handed to write, so a file of the wrong size fails the size check.
            return testFile.length();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the number of bytes read back, or -1 when the file can't be read.
     */
    private long readTestFile(File testFile) {
        try {
            FileInputStream in = new FileInputStream(testFile);
            byte[] buffer = new byte[8192];
            long total = 0;
            int count;
            // Adds up the bytes read in chunks of up to 8 KiB until end of stream. For the
            // 1,048,576-byte file that is 128 chunks when every read fills the buffer.
            while ((count = in.read(buffer)) != -1) {
                total += count;
            }
            in.close();
            return total;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /******************* implementation of ITestDetailsLoggable ********************************************/
    @Override
    public void initStartParams() {
        // Replaces the record with a new one holding the single start parameter, the file size.
        // setUserResponses calls this first, so responses from earlier runs are dropped.
        mTestUserPromptsResponses = new TestUserPromptsResponses();
        mTestUserPromptsResponses.addStartParam(1, "TestFileSize", "" + TEST_FILE_SIZE);
    }

    @Override
    public void setUserResponses() {
        initStartParams();
        // Responses are numbered 1 to 5 in the order the checks run. The device id may be null if
        // that check failed.
        mTestUserPromptsResponses.addUserResponse(1, "DeviceId", mDeviceId);
        mTestUserPromptsResponses.addUserResponse(2, "TotalRamKb", "" + mTotalRamKb);
        mTestUserPromptsResponses.addUserResponse(3, "InternalFreeBytes", "" + mInternalFreeBytes);
        mTestUserPromptsResponses.addUserResponse(4, "WrittenBytes", "" + mWrittenBytes);
        mTestUserPromptsResponses.addUserResponse(5, "ReadBytes", "" + mReadBytes);
    }

    /******************** implementation of ITestFinishable  ***********************************************/
    @Override
    public void finishTestWithParams(Boolean isTestSuccessful, int TestIndex, TestActivity activity) {
        // The responses must be set before finishTest so that the finished record carries them.
        setUserResponses();
        finishTest(mTestInfos, TestIndex, activity, isTestSuccessful);
    }
}
