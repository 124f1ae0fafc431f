/*
 * Receives WeChat callbacks, handled wholly by the inherited Umeng activity.
 */
package com.zalnetec.shdyc.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
