/*
 * Dialog button listener whose click does nothing. It keeps the activity but never reads it.
 */
package com.melrenia.agptek.sport;

import android.content.DialogInterface;

class LocusActivityDismissListener implements DialogInterface.OnClickListener{

	final LocusActivity activity;

	LocusActivityDismissListener(LocusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
