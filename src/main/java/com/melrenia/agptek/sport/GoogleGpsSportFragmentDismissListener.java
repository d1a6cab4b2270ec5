/*
 * Dialog button listener whose click does nothing. It holds the fragment but never reads it.
 */
package com.melrenia.agptek.sport;

import android.content.DialogInterface;

class GoogleGpsSportFragmentDismissListener implements DialogInterface.OnClickListener{

	final GoogleGpsSportFragment fragment;

	GoogleGpsSportFragmentDismissListener(GoogleGpsSportFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
