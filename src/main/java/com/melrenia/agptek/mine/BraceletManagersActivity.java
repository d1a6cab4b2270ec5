package com.melrenia.agptek.mine;

import android.app.Activity;

/**
 * Opened only by Intent; its manifest entry gives the title shown in the action bar.
 */
public class BraceletManagersActivity extends Activity {
}
