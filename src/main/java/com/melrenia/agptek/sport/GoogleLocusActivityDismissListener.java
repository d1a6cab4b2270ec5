/*
 * Dialog button listener whose click does nothing. It holds the activity but never reads it.
 */
package com.melrenia.agptek.sport;

import android.content.DialogInterface;

class GoogleLocusActivityDismissListener implements DialogInterface.OnClickListener{

	final GoogleLocusActivity activity;

	GoogleLocusActivityDismissListener(GoogleLocusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
