// Stand-in for Umeng's WeChat callback Activity (a sign-in/share service, not rebuilt): an empty Activity.
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
