/*
 * Shows the app's settings list: onCreate inflates the preference hierarchy from the XML resource,
 * and each entry then saves its own value whenever the user changes it.
 */
package com.norvino.releas.HobbyCalculator;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Preferences screen: "Virbration", "seekBarPreference" and "degrees" from R.xml.prefs, stored in
 * the default shared preferences that Calculator reads.
 */
public class PrefsActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}

}
