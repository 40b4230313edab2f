package com.ralnebex.android.gspot;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

// Settings screen; on leaving it the "kill GPS" choice takes effect in gSpot at once
public class EditPreferences extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	public void onPause() {
		super.onPause();
		gSpot.killgps = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("killgps", false);
	}
}
