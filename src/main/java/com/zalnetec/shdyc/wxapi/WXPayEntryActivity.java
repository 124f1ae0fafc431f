/*
 * Handles WeChat Pay results; all behaviour comes from the inherited WeiXinResultActivity.
 */
package com.zalnetec.shdyc.wxapi;

import android.os.Bundle;

import com.garravio.brinotra.pay.WeiXinResultActivity;

public class WXPayEntryActivity extends WeiXinResultActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
