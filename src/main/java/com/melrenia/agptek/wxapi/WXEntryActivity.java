/*
 * Adds no behavior of its own; everything is inherited from WXCallbackActivity.
 */
package com.melrenia.agptek.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {}
