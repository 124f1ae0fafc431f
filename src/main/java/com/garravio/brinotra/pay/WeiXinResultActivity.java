package com.garravio.brinotra.pay;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Where WeChat returns after a payment (base of the app's wxapi.WXPayEntryActivity): it hands
 * WeChat's answer to the payment that asked for it (ParkPay) and closes.
 */
public class WeiXinResultActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent passes WeChat's answer to onResp. The screen then closes at once, so
        // nothing of it stays visible.
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only errCode 0 counts as paid; a cancel or an error is reported as unpaid.
        ParkPay.weiXinPayResult(resp.errCode == 0);
    }
}
