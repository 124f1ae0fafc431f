package com.garravio.brinotra.pay;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Remembers the pay type picked in PaymentListActivityV2 (preferences), so the screen that opened
 * the list can read the choice back from its own pay type list.
 */
public class PaymentUtil {

    private static final String NAME = "payment";

    static void setSelectPayment(Context context, int pt) {
        // commit writes before returning, so the choice is stored by the time the list closes.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt("pt", pt).commit();
    }

    /** The item {pn,pt} of the list with the picked pay type; the first item if none was picked. */
    public static JSONObject getSelectPayment(Context context, JSONArray payList) {
        // -1 means nothing has been picked yet.
        int pt = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt("pt", -1);
        for (int i = 0; payList != null && i < payList.length(); i++) {
            JSONObject item = payList.optJSONObject(i);
            if (item != null && item.optInt("pt") == pt) {
                return item;
            }
        }
        // A remembered type that is not in this list falls back to the first item.
        JSONObject first = payList == null ? null : payList.optJSONObject(0);
        // This never returns null: a null or empty list gives an empty object.
        return first == null ? new JSONObject() : first;
    }
}
