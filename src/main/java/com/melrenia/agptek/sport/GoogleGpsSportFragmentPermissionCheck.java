/*
 * Runnable that loads the fragment's map only if location permission is granted. Otherwise it only
 * logs, and nothing here retries.
 */
package com.melrenia.agptek.sport;

import com.melrenia.agptek.table.PermissionHelper;

class GoogleGpsSportFragmentPermissionCheck implements Runnable {

	final GoogleGpsSportFragment fragment;

	GoogleGpsSportFragmentPermissionCheck(GoogleGpsSportFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (PermissionHelper.hasLocationPermission(fragment.getActivity())) {
			fragment.loadMap();
		}else {
			System.out.println("获取定位权限 未授权");
		}
	}

}
