// Stand-in for the AMap SDK's SupportMapFragment: a support-library Fragment that the app's map pages extend.
package com.amap.api.maps;

import android.support.v4.app.Fragment;

/**
 * It adds nothing to Fragment, while the SDK's fragment shows a map.
 */
public class SupportMapFragment extends Fragment {
}
