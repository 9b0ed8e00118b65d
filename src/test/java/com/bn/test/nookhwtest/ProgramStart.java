/*
 * Starts the program under Robolectric the way a launcher would. It asks the package manager for
 * the launch intent of the app's own package, loads the activity class that intent names and runs
 * it through setup. It then prints the app info text and one line per list row, showing the tick
 * state, the test name and the checkbox label. It asserts nothing and only prints.
 */
package com.bn.test.nookhwtest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start under Robolectric: opens the manifest's launcher activity and prints what
 * the main screen shows. Run with: mvn -q test -Dtest=ProgramStart
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the launcher entry in the manifest, so the test follows
        // whichever activity is declared there. asSubclass throws if that class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println(((TextView) main.findViewById(R.id.txtAppInfo)).getText());
        ListView list = (ListView) main.findViewById(R.id.lvTestsListView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView asks the adapter for a new row instead of a reused one, so rows
            // that are not laid out on screen are printed too.
            View row = adapter.getView(i, null, list);
            CheckBox check = (CheckBox) row.findViewById(R.id.check);
            System.out.println("  [" + (check.isChecked() ? "x" : " ") + "] "
                    + ((TextView) row.findViewById(R.id.txtTestName)).getText() + "  (" + check.getText() + ")");
        }
    }
}
