package com.melrenia.agptek.healthy.blood;

import android.app.Activity;

/**
 * Opened only by Intent; its manifest entry gives the title shown in the action bar.
 */
public class BloodHistoryActivity extends Activity {
}
