// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served by any registry): receives
// WeChat's answers in the app's wxapi entry activities.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
