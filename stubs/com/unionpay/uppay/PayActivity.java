// Stand-in for the UnionPay payment control's pay screen (com.unionpay, not served by any
// registry). Payment is billing, which this stand-in cannot do: it closes at once with pay_result
// "fail". Only a test's own call to setAnswerPaid(true) makes it answer "success".
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    private static boolean answerPaid;

    /** For tests only. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", answerPaid ? "success" : "fail"));
        finish();
    }
}
