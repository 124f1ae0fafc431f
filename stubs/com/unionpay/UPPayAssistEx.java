// Stand-in for the UnionPay payment control (com.unionpay, UPPayPluginEx; not served by any
// registry): opens its pay screen (uppay.PayActivity) for a trade number; the answer comes back to
// the calling activity's onActivityResult with the extra "pay_result".
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    /**
     * The mode argument is ignored here; the real control uses it to choose production or test.
     */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        ((Activity) context).startActivityForResult(new Intent(context, PayActivity.class).putExtra("tn", orderInfo), 10);
        return 0;
    }
}
