/*
 * Shows the saved XML log full screen, without a title bar, and goes back to the main screen on
 * request. onCreate passes the file at the configured log location to readLog and puts the
 * returned text into the text view. The back button starts the main activity and then finishes
 * this one.
 */
package com.bn.test.nookhwtest.gui.logviewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.gui.main.NookTestActivity;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Shows the text of the saved XML log. Back to main opens the main screen again, which finished
 * when it opened this one.
 */
public class LogViewerActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.logviewer);

        TextView txtLog = (TextView) findViewById(R.id.txtLog);
        // The file is read only once, when the screen is created, so the view shows the log as it
        // was at that moment.
        txtLog.setText(readLog(new File(ApplicationConfiguration.LOG_FILE_LOCATION)));

        Button btnBackToMain = (Button) findViewById(R.id.btnBackToMain);
        btnBackToMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LogViewerActivity.this, NookTestActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Returns one of three things: a fixed message when the file is missing, another when the file
     * holds only whitespace, or the content decoded as UTF-8. A read error does not escape; it
     * becomes a message that carries the exception text.
     */
    private String readLog(File logFile) {
        if (!logFile.exists()) {
            return "No log has been saved yet.";
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(logFile));
            // The buffer is sized from the file length, cast to int. readFully throws, and so ends
            // in the catch, if the stream ends before the buffer is full.
            byte[] data = new byte[(int) logFile.length()];
            in.readFully(data);
            in.close();
            String log = new String(data, "UTF-8");
            // A zero-length file decodes to an empty string, so it gets the empty-log message too.
            return log.trim().length() == 0 ? "The log is empty." : log;
        } catch (Exception e) {
            e.printStackTrace();
            return "Unable to read the log: " + e;
        }
    }
}
