/*
 * Dialog button listener whose click does nothing. It holds the activity but never reads it.
 */
package com.melrenia.agptek.sport;

import android.content.DialogInterface;

class GoogleGpsSportDismissListener implements DialogInterface.OnClickListener{

	final GoogleGpsSportActivity activity;

	GoogleGpsSportDismissListener(GoogleGpsSportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
