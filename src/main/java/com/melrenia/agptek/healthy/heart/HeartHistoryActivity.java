package com.melrenia.agptek.healthy.heart;

import android.app.Activity;

/**
 * Opened only by Intent; its manifest entry gives the title shown in the action bar.
 */
public class HeartHistoryActivity extends Activity {
}
