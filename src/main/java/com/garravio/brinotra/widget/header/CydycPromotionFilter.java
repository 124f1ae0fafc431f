package com.garravio.brinotra.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.R;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * A sideways row of the mall's gift categories, loaded from the server (POST
 * GET_GIFT_CATEGORY, reply {m, d:[{id, n}]}), after a first "全部"
 * (all, id 0) that starts selected. A tap selects a category and gives its object to the
 * listener; the display listener hears whether there is anything to show.
 */
public class CydycPromotionFilter extends HorizontalScrollView {

    public interface IOnItemClickListener {
        void onItemClick(JSONObject jsonObject);
    }

    public interface IOnDisplayListener {
        void onDisplay(boolean display);
    }

    private LinearLayout row;

    public CydycPromotionFilter(Context context) {
        this(context, null);
    }

    public CydycPromotionFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void init(final IOnItemClickListener itemClickListener, final IOnDisplayListener displayListener) {
        WebAPI.getInstance(getContext()).requestPost(Constant.GET_GIFT_CATEGORY,
                new HashMap<String, String>(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONArray d = json.optJSONArray("d");
                            // Chips are shown only when the result is 1 and d holds at least one
                            // category. Every other case, including a parse error, falls through
                            // to onDisplay(false).
                            if (CheckCallback.checkHttpResult(getContext(), json) == 1 && d != null && d.length() > 0) {
                                JSONArray items = new JSONArray();
                                // "All" is put first with id 0, so there are d.length() + 1 chips
                                // and index 0 is always this entry.
                                items.put(new JSONObject().put("id", 0).put("n", getResources().getString(R.string.widget_filter_all)));
                                for (int i = 0; i < d.length(); i++) {
                                    items.put(d.getJSONObject(i));
                                }
                                show(items, itemClickListener);
                                displayListener.onDisplay(true);
                                // The return keeps onDisplay(false) below from also being called
                                // after a success.
                                return;
                            }
                        } catch (Exception e) {
                            Common.println("CydycPromotionFilter: " + e.getMessage());
                        }
                        displayListener.onDisplay(false);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // WebAPI then answers the Listener with the failure's envelope.
                        Common.println("CydycPromotionFilter: " + error);
                    }
                });
    }

    private void show(JSONArray items, final IOnItemClickListener itemClickListener) {
        // Clearing first means a second init replaces the chips instead of adding a second set.
        row.removeAllViews();
        // 12 dp in pixels. At density 2 the chips get 24 px at the sides and 12 px at top and
        // bottom.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.length(); i++) {
            final JSONObject item = items.optJSONObject(i);
            // The index is copied into a final local so the anonymous listener can use it.
            final int index = i;
            TextView chip = new TextView(getContext());
            chip.setText(item.optString("n"));
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(pad, pad / 2, pad, pad / 2);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The highlight moves before the listener runs, so it already shows the new
                    // choice.
                    select(index);
                    itemClickListener.onItemClick(item);
                }
            });
            row.addView(chip);
        }
        // The "All" chip is highlighted without calling the item listener.
        select(0);
    }

    private void select(int index) {
        for (int i = 0; i < row.getChildCount(); i++) {
            // The cast holds because show adds nothing but TextViews to row.
            TextView chip = (TextView) row.getChildAt(i);
            boolean selected = i == index;
            chip.setTextColor(getResources().getColor(selected ? R.color.widget_tab_select : R.color.widget_tab_default));
            // A background of 0 clears the highlight from the chips that are not selected.
            chip.setBackgroundResource(selected ? R.drawable.widget_tab_select_bg : 0);
        }
    }
}
