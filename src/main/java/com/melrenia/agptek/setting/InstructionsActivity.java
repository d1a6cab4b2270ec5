package com.melrenia.agptek.setting;

import android.app.Activity;

/**
 * Opened only by Intent; its manifest entry gives the title shown in the action bar.
 */
public class InstructionsActivity extends Activity {
}
