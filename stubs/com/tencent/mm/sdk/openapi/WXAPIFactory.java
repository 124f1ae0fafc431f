// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served by any registry). WeChat Pay is
// billing, which this stand-in cannot do: a pay request is answered "not paid" (errCode -1), the
// way WeChat answers, by opening the app's <package>.wxapi.WXPayEntryActivity. Only a test's own
// call to setAnswerPaid(true) makes it answer paid (errCode 0).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static boolean answerPaid;

    /** For tests only. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                // Only pay requests get an answer here; other requests return false, whereas the
                // real SDK passes them, such as shares, to WeChat.
                if (!(req instanceof PayReq)) {
                    return false;
                }
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.putExtra(ERR_CODE, answerPaid ? 0 : -1);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp() {
                };
                resp.errCode = intent.getIntExtra(ERR_CODE, -1);
                resp.errStr = resp.errCode == 0 ? null : "not paid";
                handler.onResp(resp);
                return true;
            }
        };
    }
}
