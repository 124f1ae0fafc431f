package com.garravio.brinotra.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pay types as rows: tapping one marks it picked and reports its pt. A points row can be
 * added to them.
 */
public class PayWayListView extends LinearLayout {

    public interface PaymentTypeListener {
        void onPaymentTypeListener(int paymentType);
    }

    /** The pt the points row reports. */
    private static final int SCORE_PAYMENT = 0;

    private PaymentTypeListener mListener;
    private TextView scoreRow;

    public PayWayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** One row per pay type {pt,pn}. */
    public void initView(JSONArray payList, PaymentTypeListener listener) {
        mListener = listener;
        // Rebuilding drops the points row too, so addScorePayment has to be called again after
        // initView.
        removeAllViews();
        scoreRow = null;
        // A null list leaves no rows.
        for (int i = 0; payList != null && i < payList.length(); i++) {
            JSONObject item = payList.optJSONObject(i);
            addRow(item.optString("pn"), item.optInt("pt"));
        }
    }

    /** The points row, with the card's total points and the points usable here; one row, relabelled by later calls. */
    public void addScorePayment(String totalBonus, String bonus) {
        // Later calls only relabel the existing row.
        if (scoreRow == null) {
            scoreRow = addRow("", SCORE_PAYMENT);
        }
        scoreRow.setText("积分支付（共" + totalBonus + "积分，可用" + bonus + "积分）");
    }

    private TextView addRow(String text, final int pt) {
        final TextView row = new TextView(getContext());
        row.setText(text);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setBackgroundResource(R.drawable.park_choice_bg);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < getChildCount(); i++) {
                    // Exactly one row stays marked. Tapping the marked row again keeps it marked.
                    getChildAt(i).setSelected(getChildAt(i) == row);
                }
                // The listener is unset until initView, so a tap before then only marks the row.
                if (mListener != null) {
                    mListener.onPaymentTypeListener(pt);
                }
            }
        });
        addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        return row;
    }
}
