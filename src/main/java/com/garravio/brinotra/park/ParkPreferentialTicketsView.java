package com.garravio.brinotra.park;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The member's parking coupons as a list of rows: a tap picks a coupon (one at a time) or, on the
 * picked one, drops it again.
 */
public class ParkPreferentialTicketsView {

    public interface IViewInitListener {
        /** The list, built. */
        void initView(View view);

        /** A coupon {cid,n,ttn,v,et} was picked (true) or dropped (false). */
        void selectItem(boolean isSelect, JSONObject coupon);
    }

    private Context mContext;

    public ParkPreferentialTicketsView(Context context) {
        mContext = context;
    }

    /**
     * Rows are built at once and initView is called only after all of them are added.
     */
    public void getView(JSONArray coupons, final IViewInitListener listener) {
        final LinearLayout list = new LinearLayout(mContext);
        list.setOrientation(LinearLayout.VERTICAL);
        // 10 dp in pixels: a density of 3 gives 30 px.
        int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
        for (int i = 0; i < coupons.length(); i++) {
            final JSONObject coupon = coupons.optJSONObject(i);
            final TextView row = new TextView(mContext);
            row.setText(coupon.optString("n") + "  " + coupon.optString("ttn") + "\n" + coupon.optString("et"));
            row.setPadding(pad, pad, pad, pad);
            row.setBackgroundResource(R.drawable.park_choice_bg);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read before the loop below clears it; otherwise a tap could
                    // never drop a coupon.
                    boolean select = !row.isSelected();
                    // Clearing every row keeps at most one coupon picked.
                    for (int j = 0; j < list.getChildCount(); j++) {
                        list.getChildAt(j).setSelected(false);
                    }
                    row.setSelected(select);
                    // Dropping reports the same coupon with false.
                    listener.selectItem(select, coupon);
                }
            });
            list.addView(row);
        }
        listener.initView(list);
    }
}
