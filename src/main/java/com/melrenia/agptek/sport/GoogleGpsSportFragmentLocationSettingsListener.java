/*
 * Dialog button listener that opens the system location settings screen through the fragment. The
 * fragment must still be attached to an activity when the button is pressed.
 */
package com.melrenia.agptek.sport;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class GoogleGpsSportFragmentLocationSettingsListener implements DialogInterface.OnClickListener{
	
	final GoogleGpsSportFragment fragment;

	GoogleGpsSportFragmentLocationSettingsListener(GoogleGpsSportFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		fragment.startActivity(intent);
	}
	
}
