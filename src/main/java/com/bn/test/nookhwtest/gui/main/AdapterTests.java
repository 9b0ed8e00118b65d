/*
 * Splits a list of test names into tests shown on this device and tests hidden for its model, then
 * feeds a list view one row per shown test with an icon, the name and an enable checkbox. The
 * constructor picks the hidden indices from the current ApplicationConfiguration test ids. Each
 * getView call first rewrites those shared static ids to row positions in the filtered list, or -1
 * for hidden tests, and then chooses the row icon by comparing the position with them. Checkbox
 * states are kept per row in a list that other code reads through getStateCheckBox.
 */
package com.bn.test.nookhwtest.gui.main;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;

import java.util.ArrayList;

public class AdapterTests extends BaseAdapter {
	/**
	 * data holds the shown test names in their original order, and mNotImplementedTestsNames holds
	 * the hidden ones; row positions index into data.
	 */
	private ArrayList<String> data, mNotImplementedTestsNames;
	/**
	 * Static and replaced by every constructor call, so all instances share the latest inflater.
	 */
	private static LayoutInflater inflater = null;
	private String[] dataAllTests;
	private Activity activity;
	/**
	 * Refers only to the checkbox of the row bound most recently; clicks read their own view
	 * instead of this field.
	 */
	private CheckBox isTestEnabled;
	/**
	 * One enabled flag per row position, filled lazily as rows are first bound and updated on each
	 * click.
	 */
	private ArrayList<Boolean> mStateCheckBox;

	public int[] notImplementedTestIds;

	/**
	 * Index i of d is compared directly with test ids, so d must be ordered so that each name's
	 * index equals its configured id; for example, if TEST_ALS is 6, then d[6] is hidden.
	 */
	public AdapterTests(Activity a, String[] d) {
		initImplementationTestIds();

		data = new ArrayList<String>();
		mNotImplementedTestsNames = new ArrayList<String>();
		activity = a;
		dataAllTests = d;
		boolean isNotImplemented = false;
		for (int i = 0; i < dataAllTests.length; i++) {
			for (int j = 0; j < notImplementedTestIds.length; j++) {
				if (i == notImplementedTestIds[j]) {
					isNotImplemented = true;
					mNotImplementedTestsNames.add(dataAllTests[i]);
					break;
				} else {
					isNotImplemented = false;
				}
			}
			// isNotImplemented is recomputed for each name, because the inner loop resets it on
			// every non-match and stops with it true on a match.
			if (!isNotImplemented) {
				data.add(dataAllTests[i]);
			}
		}

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mStateCheckBox = new ArrayList<Boolean>();
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the boxed position rather than the test name.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * NOOKcolor is tested before NOOK because a model string containing NOOKcolor also contains
	 * NOOK; other NOOK models additionally hide the accelerometer, brightness and audio tests, and
	 * any other model keeps the default list.
	 */
	private void initImplementationTestIds() {
		notImplementedTestIds = new int[] { ApplicationConfiguration.TEST_PROXIMITY, ApplicationConfiguration.TEST_ALS, ApplicationConfiguration.TEST_3G_MODEM };

		if (Build.MODEL.contains("NOOKcolor")) {
			notImplementedTestIds = new int[] { ApplicationConfiguration.TEST_PROXIMITY, ApplicationConfiguration.TEST_ALS, ApplicationConfiguration.TEST_3G_MODEM };
		} else if (Build.MODEL.contains("NOOK")) {
			notImplementedTestIds = new int[] { ApplicationConfiguration.TEST_ACCELEROMETER, ApplicationConfiguration.TEST_BRIGHTNESS, ApplicationConfiguration.TEST_PROXIMITY, ApplicationConfiguration.TEST_ALS, ApplicationConfiguration.TEST_AUDIO, ApplicationConfiguration.TEST_3G_MODEM };
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.listitem, null);
		}

		TextView txtTestName = (TextView) vi.findViewById(R.id.txtTestName);
		// Must run before setViewImage, which reads the indices this call rewrites; it runs on
		// every bind even though the lists do not change.
		setTestId(data, mNotImplementedTestsNames);
		final ImageView image = (ImageView) vi.findViewById(R.id.image);
		setViewImage(position, image);

		isTestEnabled = (CheckBox) vi.findViewById(R.id.check);
		// The position is stored as an Integer tag so the click listener below knows which flag to
		// update.
		isTestEnabled.setTag(position);

		txtTestName.setText(data.get(position));
		txtTestName.setTag(position + ":" + data.get(position));
		isTestEnabled.setText("Test is enabled.");
		// This true value is only the default; it is recorded the first time a row is seen and
		// replaced by the stored flag afterwards.
		isTestEnabled.setChecked(true);

		// First time a row is shown its default state is recorded, later the stored state is restored
		if (mStateCheckBox.size() <= position) {
			// add(position, ...) requires position to equal the current size, so this relies on
			// rows first being bound in ascending order with no gaps.
			mStateCheckBox.add(position, isTestEnabled.isChecked());
		} else {
			isTestEnabled.setChecked(mStateCheckBox.get(position));
			isTestEnabled.setText(isTestEnabled.isChecked() ? "Test is enabled." : "Test is disabled.");
		}

		// A new listener is attached on every bind, which replaces the one a recycled row view
		// carried for its earlier position.
		isTestEnabled.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox check = (CheckBox) v;

				if (check.isChecked()) {
					check.setText("Test is enabled.");
				} else {
					check.setText("Test is disabled.");
				}

				mStateCheckBox.set((Integer) v.getTag(), check.isChecked());
			}
		});

		return vi;
	}

	/**
	 * Returns the adapter's own list rather than a copy, so later clicks show up in it; index i is
	 * the enabled flag for row i.
	 */
	public ArrayList<Boolean> getStateCheckBox() {
		return mStateCheckBox;
	}

	/**
	 * Because hidden tests carry -1 after setTestId, they never match a position; when nothing
	 * matches, the view keeps whatever image a recycled row already showed.
	 */
	private void setViewImage(int position, ImageView image) {
		if (ApplicationConfiguration.TEST_AUTOMATED == position) {
			image.setImageResource(R.drawable.automated);
		} else if (ApplicationConfiguration.TEST_TOUCH_SCREEN == position) {
			image.setImageResource(R.drawable.touchscreen);
		} else if (ApplicationConfiguration.TEST_DISPLAY_COLOURS == position) {
			image.setImageResource(R.drawable.display);
		} else if (ApplicationConfiguration.TEST_BUTTONS == position) {
			image.setImageResource(R.drawable.buttons);
		} else if (ApplicationConfiguration.TEST_ACCELEROMETER == position) {
			image.setImageResource(R.drawable.accelerometer);
		} else if (ApplicationConfiguration.TEST_PROXIMITY == position) {
			image.setImageResource(R.drawable.proximity);
		} else if (ApplicationConfiguration.TEST_ALS == position) {
			image.setImageResource(R.drawable.als);
		} else if (ApplicationConfiguration.TEST_USB == position) {
			image.setImageResource(R.drawable.usb_charging);
		} else if (ApplicationConfiguration.TEST_AUDIO == position) {
			image.setImageResource(R.drawable.audio);
		} else if (ApplicationConfiguration.TEST_SDCARD == position) {
			image.setImageResource(R.drawable.sdcard);
		} else if (ApplicationConfiguration.TEST_WIFI == position) {
			image.setImageResource(R.drawable.wifi);
		} else if (ApplicationConfiguration.TEST_3G_MODEM == position) {
			image.setImageResource(R.drawable.three_g);
		} else if (ApplicationConfiguration.TEST_BRIGHTNESS == position) {
			image.setImageResource(R.drawable.brightness);
		}
	}

	/**
	 * Each name is matched by substring, and the first keyword in the chain that matches wins. For
	 * example, with shown names Automated, Touch Screen and Display Colours, the ids become 0, 1
	 * and 2. A name with no keyword leaves every field unchanged.
	 */
	private void setTestId(ArrayList<String> implementedTestsNames, ArrayList<String> notImplementedTestsNames) {
		int nameId;

		for (nameId = 0; nameId < implementedTestsNames.size(); nameId++) {
			if (implementedTestsNames.get(nameId).indexOf("Automated") != -1) {
				ApplicationConfiguration.TEST_AUTOMATED = nameId;
			} else if (implementedTestsNames.get(nameId).indexOf("Touch Screen") != -1) {
				ApplicationConfiguration.TEST_TOUCH_SCREEN = nameId;
			} else if (implementedTestsNames.get(nameId).indexOf("Display") != -1) {
				ApplicationConfiguration.TEST_DISPLAY_COLOURS = nameId;
			} else if (implementedTestsNames.get(nameId).indexOf("Buttons") != -1) {
				ApplicationConfiguration.TEST_BUTTONS = nameId;
			} else if (implementedTestsNames.get(nameId).indexOf("Accelerometer") != -1) {
				ApplicationConfiguration.TEST_ACCELEROMETER = nameId;
			} else if (implementedTestsNames.get(nameId).indexOf("Proximity") != -1) {
				ApplicationConfiguration.TEST_PROXIMITY = nameId;
			} else if (implementedTestsNames.get(nameId).indexOf("ALS") != -1) {
				ApplicationConfiguration.TEST_ALS = nameId;
			} else if (implementedTestsNames.get(nameId).indexOf("USB/Charging") != -1) {
				ApplicationConfiguration.TEST_USB = nameId;
			} else if (implementedTestsNames.get(nameId).indexOf("Audio") != -1) {
				ApplicationConfiguration.TEST_AUDIO = nameId;
			} else if (implementedTestsNames.get(nameId).indexOf("SD Card") != -1) {
				ApplicationConfiguration.TEST_SDCARD = nameId;
			} else if (implementedTestsNames.get(nameId).indexOf("WiFi") != -1) {
				ApplicationConfiguration.TEST_WIFI = nameId;
			} else if (implementedTestsNames.get(nameId).indexOf("3G") != -1) {
				ApplicationConfiguration.TEST_3G_MODEM = nameId;
			} else if (implementedTestsNames.get(nameId).indexOf("Brightness") != -1) {
				ApplicationConfiguration.TEST_BRIGHTNESS = nameId;
			}
		}

		// Runs after the first loop so hidden tests always end at -1, even if a shown name also
		// matched their keyword.
		for (nameId = 0; nameId < notImplementedTestsNames.size(); nameId++) {
			if (notImplementedTestsNames.get(nameId).indexOf("Automated") != -1) {
				ApplicationConfiguration.TEST_AUTOMATED = -1;
			} else if (notImplementedTestsNames.get(nameId).indexOf("Touch Screen") != -1) {
				ApplicationConfiguration.TEST_TOUCH_SCREEN = -1;
			} else if (notImplementedTestsNames.get(nameId).indexOf("Display") != -1) {
				ApplicationConfiguration.TEST_DISPLAY_COLOURS = -1;
			} else if (notImplementedTestsNames.get(nameId).indexOf("Buttons") != -1) {
				ApplicationConfiguration.TEST_BUTTONS = -1;
			} else if (notImplementedTestsNames.get(nameId).indexOf("Accelerometer") != -1) {
				ApplicationConfiguration.TEST_ACCELEROMETER = -1;
			} else if (notImplementedTestsNames.get(nameId).indexOf("Proximity") != -1) {
				ApplicationConfiguration.TEST_PROXIMITY = -1;
			} else if (notImplementedTestsNames.get(nameId).indexOf("ALS") != -1) {
				ApplicationConfiguration.TEST_ALS = -1;
			} else if (notImplementedTestsNames.get(nameId).indexOf("USB/Charging") != -1) {
				ApplicationConfiguration.TEST_USB = -1;
			} else if (notImplementedTestsNames.get(nameId).indexOf("Audio") != -1) {
				ApplicationConfiguration.TEST_AUDIO = -1;
			} else if (notImplementedTestsNames.get(nameId).indexOf("SD Card") != -1) {
				ApplicationConfiguration.TEST_SDCARD = -1;
			} else if (notImplementedTestsNames.get(nameId).indexOf("WiFi") != -1) {
				ApplicationConfiguration.TEST_WIFI = -1;
			} else if (notImplementedTestsNames.get(nameId).indexOf("3G") != -1) {
				ApplicationConfiguration.TEST_3G_MODEM = -1;
			} else if (notImplementedTestsNames.get(nameId).indexOf("Brightness") != -1) {
				ApplicationConfiguration.TEST_BRIGHTNESS = -1;
			}
		}
	}
}
