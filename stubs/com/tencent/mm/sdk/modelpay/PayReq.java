// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served by any registry): a WeChat Pay
// request for a prepaid order.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String prepayId;
}
