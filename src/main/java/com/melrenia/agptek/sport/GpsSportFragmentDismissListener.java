/*
 * Dialog button listener whose click does nothing. It holds the fragment but never reads it.
 */
package com.melrenia.agptek.sport;

import android.content.DialogInterface;

class GpsSportFragmentDismissListener implements DialogInterface.OnClickListener{

	final GpsSportFragment fragment;

	GpsSportFragmentDismissListener(GpsSportFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
