/*
 * AMap screenshot callback that merges the map image with the shareView image at offset 0,0 and
 * shares the result when storage permission is held. When permission is missing, it shows the
 * storage settings dialog instead.
 */
package com.melrenia.agptek.sport;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.melrenia.agptek.R;
import com.melrenia.agptek.table.BitmapUtil;
import com.melrenia.agptek.table.LocationUtils;
import com.melrenia.agptek.table.PermissionHelper;

class LocusActivityScreenShotListener implements AMap.OnMapScreenShotListener {

	final LocusActivity activity;

	LocusActivityScreenShotListener(LocusActivity activity){
		this.activity = activity;
	}

	/**
	 * This one-argument overload does nothing. Only the overload with a status value acts on the
	 * screenshot.
	 */
	@Override
	public void onMapScreenShot(Bitmap bitmap) {

	}

	@Override
	public void onMapScreenShot(Bitmap bitmap, int status) {
		// No screenshot means there is nothing to share. status is not read.
		if (bitmap==null) {
			return;
		}
		if (PermissionHelper.hasStoragePermission(activity)) {
			System.out.println("SD卡权限 已获取");
			// 获取信息块
			Bitmap bitmap_Content = LocationUtils.getViewBitmap(activity.shareView);
			// 将地图截图与信息块合成
			Bitmap bitmap_final = BitmapUtil.mergeBitmaps(activity.context, bitmap, bitmap_Content, 0,
					0);
			LocationUtils.shareBitmap(bitmap_final, activity);
		} else {
			// Without permission the screenshot is not kept, so sharing needs a new screenshot
			// after permission is granted.
			System.out.println("SD卡权限 未获取");
			// 直接打开自定义的提示框
			activity.showSettingDialog(activity.getString(R.string.setting_dialog_storage));
		}
	}
}
